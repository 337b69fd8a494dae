/*
 * Checks the main screen's start-up: the launch path through the splash, the one-time import of
 * card.json into the two Realms, the bottom tabs, the use-day milestone dialog, back-to-exit and
 * the use-time clock. groups() and cards() are also used by CardScreensTest to read and write the
 * same Realm files the app uses.
 */
package com.elrinor.cdn.b6g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.bean.CardResult;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import io.realm.Realm;

public class MainScreenTest extends AppTestBase {

    /**
     * Group records (CardDatabase) live in the card configuration's file.
     */
    static Realm groups() {
        return Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());
    }

    /**
     * Card records (CardCategory) live in the category configuration's file.
     */
    static Realm cards() {
        return Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());
    }

    @Test
    public void launcherOpensMainThroughSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elrinor.cdn.b6g");
        // The manifest's launch activity is the splash, which starts MainActivity and finishes
        // itself.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartImportsCardJsonOnceAndListsFreeGroupsFirst() throws Exception {
        // Counts the expected rows straight from the asset: one group per JSON entry and one card
        // per item across all entries.
        List<CardResult> json = new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("card.json")),
                new TypeToken<List<CardResult>>() {}.getType());
        int cardCount = 0;
        for (CardResult r : json) cardCount += r.items.size();
        MainActivity main = start(MainActivity.class);
        assertEquals(json.size(), groups().where(CardDatabase.class).findAll().size());
        assertEquals(cardCount, cards().where(CardCategory.class).findAll().size());
        List<String> texts = texts(main.wordCardFragment.rvContent);
        // Free groups are listed before pro ones (水果 before 动物), and the photo group 颜色 does not
        // appear on the word tab.
        assertTrue(texts.indexOf("水果") < texts.indexOf("动物"));
        assertFalse(texts.contains("颜色"));
        // A second Application.onCreate and main start must not import again, so both counts stay
        // the same.
        RuntimeEnvironment.getApplication().onCreate();
        start(MainActivity.class);
        assertEquals(json.size(), groups().where(CardDatabase.class).findAll().size());
        assertEquals(cardCount, cards().where(CardCategory.class).findAll().size());
    }

    @Test
    public void tabsShowTheirContentAndStudyTabFollowsStoredValues() {
        // With today stored as last_use_date, the stored 5 days and 3_725_000 ms are kept; the
        // report shows 5 days and 2 minutes, the minute within the hour of 62 min 5 s.
        SPUtils.getInstance().put("last_use_date", ClickGuard.getToday());
        SPUtils.getInstance().put("use_total_day_card", 5);
        SPUtils.getInstance().put("todayUseTimeApp", 3_725_000L);
        MainActivity main = start(MainActivity.class);
        click(main.lnBottomTab, R.id.lnPhotoCard);
        assertTrue(texts(main.photoCardFragment.rvContent).contains("颜色"));
        click(main.lnBottomTab, R.id.lnStudyReport);
        View report = main.studyReportFragment.getView();
        assertEquals("5", main.studyReportFragment.tvUseDay.getText().toString());
        assertEquals("2", main.studyReportFragment.tvTotalUseTime.getText().toString());
        assertTrue(texts(report).contains("字母"));
        // tvReadPhoto switches the report's list from word groups to photo groups.
        click(report, R.id.tvReadPhoto);
        assertTrue(texts(report).contains("颜色"));
        assertFalse(texts(report).contains("字母"));
    }

    @Test
    public void collectedCardShowsOnCollectionTabAndOpensThere() {
        MainActivity main = start(MainActivity.class);
        CardCategory apple = cards().where(CardCategory.class).equalTo("name_en", "apple").findFirst();
        // Realm writes need a transaction; marking apple collected makes it the only entry on the
        // collection tab, the fourth fragment.
        cards().executeTransaction(realm -> apple.realmSet$isCollect(true));
        click(main.lnBottomTab, R.id.lnCollection);
        RecyclerView list = main.fragments.get(3).getView().findViewById(R.id.rvContent);
        assertEquals("[苹果 apple]", texts(list).toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent opens in collection mode with cardType 0 at position 0.
        assertTrue(detail.getBooleanExtra("isCollect", false));
        assertEquals(0, detail.getIntExtra("cardType", -1));
        assertEquals(0, detail.getIntExtra("currentCollectionPosition", -1));
    }

    @Test
    public void useDayDialogShowsOnceOnMilestones() {
        // Each pair is a stored day count and whether a dialog is expected. Clearing preferences
        // removes last_use_date, so start-up counts a new day and any dialog is for day c[0]+1:
        // days 3, 7, 21, 40 and 30 show one, days 5 and 31 do not.
        int[][] cases = {{2, 1}, {6, 1}, {20, 1}, {39, 1}, {4, 0}, {29, 1}, {30, 0}};
        for (int[] c : cases) {
            SPUtils.getInstance().clear();
            SPUtils.getInstance().put("use_total_day_card", c[0]);
            SPUtils.getInstance().put("todayUseTimeApp", 99_000L);
            ShadowDialog.reset();
            MainActivity main = start(MainActivity.class);
            // The new day resets todayUseTimeApp, so it falls below the 99_000 stored.
            assertTrue(SPUtils.getInstance().getLong("todayUseTimeApp") < 99_000L);
            assertEquals("day " + (c[0] + 1), c[1] == 1, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            if (c[1] == 1) {
                assertTrue(texts(dialog()).contains(String.valueOf(c[0] + 1)));
                ShadowDialog.getLatestDialog().dismiss();
                ShadowDialog.reset();
                // Resuming after dismissal must not show the dialog again.
                main.onResume();
                assertEquals(null, ShadowDialog.getLatestDialog());
            }
        }
    }

    @Test
    public void backOnceToastsTwiceLeaves() {
        MainActivity main = start(MainActivity.class);
        // The first back press only shows the 再按一次退出 toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void timeInFrontIsAddedToTodaysUseTime() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 3 s of looper time in front must add at least 3000 ms to today's use time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long inFront = SPUtils.getInstance().getLong("todayUseTimeApp");
        assertTrue(inFront >= 3000);
        main.pause();
        // 5 s while paused must add less than 2000 ms, so paused time is not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.resume();
        assertTrue(SPUtils.getInstance().getLong("todayUseTimeApp") < inFront + 2000);
        main.destroy();
        // Destroying unbinds the TimerService connection, which is the activity itself.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(main.get()));
    }
}
