/*
 * Drives the card screens on the bundled card data: a group tapped on a main tab opens
 * DetailActivity, whose test button opens ExaminationActivity. The tests check played voice URLs,
 * toasts, dialogs and the Realm fields the screens write, reading groups through
 * MainScreenTest.groups() and cards through MainScreenTest.cards().
 */
package com.elrinor.cdn.b6g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

public class CardScreensTest extends AppTestBase {

    /**
     * English names in list order, e.g. [A, B, C].
     */
    static List<String> names(List<CardCategory> cards) {
        List<String> out = new ArrayList<>();
        for (CardCategory c : cards) out.add(c.realmGet$name_en());
        return out;
    }

    /**
     * First group with that title from the group Realm, or null.
     */
    static CardDatabase group(String title) {
        return MainScreenTest.groups().where(CardDatabase.class).equalTo("groupTitle", title).findFirst();
    }

    /**
     * Taps the test button, then the language button in the dialog that appears, and returns the
     * activity that started, or null if none.
     */
    static ExaminationActivity openTest(DetailActivity detail, int language) {
        click(detail.getWindow().getDecorView(), R.id.ivExamination);
        click(dialog(), language);
        return startNext(detail);
    }

    static void markAllLearned(ExaminationActivity exam) {
        // Walks from the last position to the first, tapping each row's learned button.
        for (int i = exam.cardList.size() - 1; i >= 0; i--) clickItem(exam.rvContent, i, R.id.ivLearned);
    }

    static int openRealms() {
        // Realm instances open on this thread for both configurations; comparing it before and
        // after an activity's life shows whether the activity closed what it opened.
        return Realm.getLocalInstanceCount(ResourceHolder.getInstance().getCardRealmConfig()) + Realm.getLocalInstanceCount(ResourceHolder.getInstance().getCategoryRealmConfig());
    }

    static String phonetic(DetailActivity detail, int position) {
        // Scrolls first because only laid-out rows have a view holder.
        detail.rvContent.scrollToPosition(position);
        settle();
        return text(detail.rvContent.findViewHolderForAdapterPosition(position).itemView, R.id.tvPhonetic);
    }

    /**
     * 字母 is a free group: the detail screen lists A, B, C and speaks each card as it comes into
     * view, and the speak button on the llEnglish side plays a different URL.
     */
    @Test
    public void freeGroupOpensInOrderAndSpeaksItsWords() {
        MainActivity main = start(MainActivity.class);
        DetailActivity detail = tapGroup(main, main.wordCardFragment, "字母");
        assertEquals("[A, B, C]", names(detail.categories).toString());
        // Opening plays the first card at once, with its word carried in the tex parameter.
        assertTrue(playedSources.get(playedSources.size() - 1).contains("tex=A&"));
        detail.rvContent.smoothScrollToPosition(1);
        settle();
        assertTrue(playedSources.get(playedSources.size() - 1).contains("tex=B&"));
        // After llEnglish is tapped, the speak button's URL ends in dictvoice?audio=B instead of
        // carrying tex=B.
        clickItem(detail.rvContent, 1, R.id.llEnglish);
        clickItem(detail.rvContent, 1, R.id.ivSpeak);
        assertTrue(playedSources.get(playedSources.size() - 1).endsWith("dictvoice?audio=B"));
    }

    @Test
    public void collectToastsAndLastsAndPhoneticsFollowTheVoice() {
        MainActivity main = start(MainActivity.class);
        DetailActivity detail = tapGroup(main, main.wordCardFragment, "水果");
        // With no saved voice the banana phonetic is the first form; after voice_english is set to
        // voice_en, a newly opened detail shows the second.
        assertEquals("/bəˈnɑː.nə/", phonetic(detail, 1));
        // Collect is a toggle: the first tap stores isCollect true with 收藏成功, the second clears it
        // with 已取消收藏; apple is queried once and read again after each tap.
        clickItem(detail.rvContent, 0, R.id.ivCollect);
        assertEquals("收藏成功", toast());
        CardCategory apple = MainScreenTest.cards().where(CardCategory.class).equalTo("name_en", "apple").findFirst();
        assertTrue(apple.realmGet$isCollect());
        clickItem(detail.rvContent, 0, R.id.ivCollect);
        assertEquals("已取消收藏", toast());
        assertFalse(apple.realmGet$isCollect());
        detail.finish();
        SPUtils.getInstance().put("voice_english", "voice_en");
        assertEquals("/bəˈnæn.ə/", phonetic(tapGroup(main, main.wordCardFragment, "水果"), 1));
    }

    @Test
    public void proGroupTestAndCollectShowTheProPreview() {
        MainActivity main = start(MainActivity.class);
        // Realm writes need a transaction; storing today as 动物's tryUseDate lets tapGroup open its
        // detail screen, yet the test and collect buttons still show the pro dialogs.
        MainScreenTest.groups().executeTransaction(realm -> group("动物").realmSet$tryUseDate(ClickGuard.getToday()));
        DetailActivity detail = tapGroup(main, main.wordCardFragment, "动物");
        click(detail.getWindow().getDecorView(), R.id.ivExamination);
        assertTrue(texts(dialog()).contains("卡片测试"));
        clickItem(detail.rvContent, 0, R.id.ivCollect);
        assertTrue(texts(dialog()).contains("收藏卡片"));
        // The collect tap writes nothing for cat, and neither tap starts an activity.
        assertFalse(MainScreenTest.cards().where(CardCategory.class).equalTo("name_en", "cat").findFirst().realmGet$isCollect());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void learnedInBothTestsShowsAsStudiedOnTheReport() {
        MainActivity main = start(MainActivity.class);
        DetailActivity detail = tapGroup(main, main.wordCardFragment, "水果");
        ExaminationActivity exam = openTest(detail, R.id.ivChineseExamination);
        // The Chinese button opens the test with examinationType zh, showing page 1 of 3.
        assertEquals("zh", exam.examinationType);
        assertEquals("1 / 3", exam.tvPageTitle.getText().toString());
        clickItem(exam.rvContent, 0, R.id.ivPronounce);
        int played = playedSources.size();
        clickItem(exam.rvContent, 0, R.id.tvWord);
        clickItem(exam.rvContent, 0, R.id.ivPronounce);
        // After tvWord is tapped, the pronounce button plays a new source carrying the Chinese
        // word 苹果.
        assertTrue(playedSources.size() > played && playedSources.get(playedSources.size() - 1).contains("tex=苹果&"));
        clickItem(exam.rvContent, 0, R.id.ivLearned);
        clickItem(exam.rvContent, 1, R.id.ivLearned);
        // Two of three cards learned is not enough; the third sets isStudiedChinese and studyState
        // 2, and unmarking one card clears the flag again.
        assertFalse(group("水果").realmGet$isStudiedChinese());
        clickItem(exam.rvContent, 2, R.id.ivLearned);
        assertTrue(group("水果").realmGet$isStudiedChinese());
        assertEquals(2, group("水果").realmGet$studyState());
        clickItem(exam.rvContent, 2, R.id.ivLearned);
        assertFalse(group("水果").realmGet$isStudiedChinese());
        clickItem(exam.rvContent, 2, R.id.ivLearned);
        // After the card is marked again, the study report tab lists the group as 已学中文.
        click(main.lnBottomTab, R.id.lnStudyReport);
        assertTrue(texts(main.studyReportFragment.rvContent).contains("已学中文"));
        // Learning every card in the English test as well raises studyState to 3, which the report
        // shows as 已全部学会 once onResume reloads it.
        markAllLearned(openTest(detail, R.id.ivEnglishExamination));
        assertEquals(3, group("水果").realmGet$studyState());
        main.studyReportFragment.onResume();
        settle();
        assertTrue(texts(main.studyReportFragment.rvContent).contains("已全部学会"));
        // Builds and destroys one more test screen directly and expects the open Realm count to
        // return to its earlier value.
        int open = openRealms();
        click(detail.getWindow().getDecorView(), R.id.ivExamination);
        click(dialog(), R.id.ivEnglishExamination);
        Robolectric.buildActivity(ExaminationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().destroy();
        assertEquals(open, openRealms());
    }

    @Test
    public void onlyUnlearnedShowsTheRestThenTheAllLearnedDialog() {
        MainActivity main = start(MainActivity.class);
        // 颜色 is on the photo tab; after its first card is marked learned, only-unlearned mode
        // shows the other two, green and blue, as page 1 of 2.
        ExaminationActivity exam = openTest(tapGroup(main, main.photoCardFragment, "颜色"), R.id.ivEnglishExamination);
        clickItem(exam.rvContent, 0, R.id.ivLearned);
        // The first two taps leave all 3 cards listed and no dialog naming 颜色; the third switches
        // to the unlearned cards.
        click(exam.getWindow().getDecorView(), R.id.ivOnlyWatch);
        click(exam.getWindow().getDecorView(), R.id.ivOnlyWatch);
        assertEquals(3, exam.cardList.size());
        assertFalse(texts(dialog()).contains("颜色"));
        click(exam.getWindow().getDecorView(), R.id.ivOnlyWatch);
        assertEquals("[green, blue]", names(exam.cardList).toString());
        assertEquals("1 / 2", exam.tvPageTitle.getText().toString());
        // Once every card is learned, further taps keep all 3 cards and bring up a dialog naming
        // 颜色.
        markAllLearned(exam);
        click(exam.getWindow().getDecorView(), R.id.ivOnlyWatch);
        assertEquals(3, exam.cardList.size());
        click(exam.getWindow().getDecorView(), R.id.ivOnlyWatch);
        assertEquals(3, exam.cardList.size());
        assertTrue(texts(dialog()).contains("颜色"));
    }
}
