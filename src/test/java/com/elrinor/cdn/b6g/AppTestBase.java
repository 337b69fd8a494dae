/*
 * Base for every Robolectric test here: before each test it clears preferences, registers a
 * TimerService binder and stubs media sources; after each it resets static state in PayManager,
 * BFYConfig and MyApplication. Its helpers drive the main looper: idle() runs due tasks and
 * settle() also advances the clock 300 ms. The start, click and startNext helpers call one of
 * these, so assertions see finished work.
 */
package com.elrinor.cdn.b6g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.fragment.WordCardFragment;
import com.elrinor.cdn.b6g.service.TimerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.pay.core.PayManager;

/** Plays Android's part for every test: hands TimerService's binder to bindService, answers media sources, starts with empty preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each data source given to any MediaPlayer is appended in call order, so tests read the last
     * element for the most recent URL.
     */
    public final List<String> playedSources = new ArrayList<>();

    @Before
    public void playAndroid() {
        // Clears the default SPUtils store, so the app sees no VIP flag, no last_use_date and no
        // saved voice, as on a first install.
        SPUtils.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        // Registers the binder of a really created TimerService, so any bindService aimed at
        // TimerService connects to it instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), service.onBind(null));
        // Called whenever a shadow MediaPlayer gets a source; it records the source's dataSource
        // field and reports 500 ms of media with no preparation delay, so prepareAsync completes
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            playedSources.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @After
    public void resetServices() {
        // Resets static values that the tests change, so paid state, the update version, BFYConfig
        // params and the new-version flag do not carry into the next test.
        PayManager.setPaid(false);
        BFYConfig.setUpdateVersion(null);
        ReflectionHelpers.<Map<String, String>>getStaticField(BFYConfig.class, "params").clear();
        MyApplication.hasNewVersion = false;
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving its clock; delayed tasks
        // wait for settle().
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // setup() runs create, start and resume and makes the window visible.
        T activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    public static void click(View root, int id) {
        // findViewById returns null for an id not under root, so a wrong id fails here with a
        // NullPointerException.
        root.findViewById(id).performClick();
        idle();
    }

    public static void settle() {
        // Advancing the clock 300 ms also runs delayed work such as scrolls and short animations;
        // e.g. ClickGuard.onClick's 80 ms down and 80 ms back fit within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the view with this id on the item at that position of a list, scrolling it into view first. */
    public static void clickItem(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // and settles before the row is looked up.
        list.scrollToPosition(position);
        settle();
        // id 0 means tap the row itself rather than a view inside it.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        settle();
    }

    /** Taps the group with this title on a card tab and starts the activity that the tap asks for. */
    public static <T extends Activity> T tapGroup(MainActivity main, WordCardFragment tab, String title) {
        // Every row with a matching title is tapped; with no match nothing is tapped and startNext
        // returns null, and a row with no title throws.
        for (int i = 0; i < tab.cards.size(); i++) {
            if (tab.cards.get(i).realmGet$groupTitle().equals(title)) clickItem(tab.rvContent, i, 0);
        }
        return startNext(main);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        // Takes one started intent off the shadow's record, so the same start is not returned
        // twice; null means none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            // The class is loaded by the intent's component name and cast to the caller's T
            // unchecked, so a wrong T fails where the caller uses the result; a missing class
            // becomes an AssertionError.
            T activity = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View dialog() {
        // Decor view of the most recent dialog; throws a NullPointerException when no dialog was
        // shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static String toast() {
        // Idles first so toasts posted to the looper are shown before reading; returns null when
        // no toast appeared.
        idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Collects texts depth first in child order, keeping only TextViews, buttons and edit texts
     * included, that isShown reports visible together with all their ancestors.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
