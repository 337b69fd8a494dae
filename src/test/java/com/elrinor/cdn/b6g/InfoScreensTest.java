/*
 * Covers the settings, voice choice, about, contact and web screens, the privacy-policy dot and
 * the study report's minute figure. The open helper taps a row and returns the activity that tap
 * started, so each test walks the screens the way a user would.
 */
package com.elrinor.cdn.b6g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.fragment.StudyReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class InfoScreensTest extends AppTestBase {

    /**
     * Returns null when the tap starts nothing.
     */
    static <T extends Activity> T open(Activity from, int row) {
        click(from.getWindow().getDecorView(), row);
        return startNext(from);
    }

    @Test
    public void settingsVoiceDefaultsToUkAndSavesUs() {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals(AboutActivity.class, open(settings, R.id.flAbout).getClass());
        ChooseVoiceActivity voice = open(settings, R.id.flVoice);
        // The voice screen opens in modify mode with UK selected and US not; picking US and
        // confirming stores voice_en, returns RESULT_OK and finishes.
        assertTrue(voice.isModify);
        assertEquals(R.mipmap.ic_english_voice_s, shadowOf(voice.ivSelectUk.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_english_voice_n, shadowOf(voice.ivSelectEn.getDrawable()).getCreatedFromResId());
        click(voice.getWindow().getDecorView(), R.id.ivEnglishEn);
        click(voice.getWindow().getDecorView(), R.id.tvOpenCard);
        assertEquals("voice_en", SPUtils.getInstance().getString("voice_english"));
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        assertTrue(voice.isFinishing());
    }

    /**
     * Six taps close together on the page reveal the version line; the 450 ms pause splits ten
     * taps into two runs of five, neither of which is enough.
     */
    @Test
    public void aboutShowsVersionAfterSixQuickTapsAndOpensEachRow() throws InterruptedException {
        AboutActivity about = start(AboutActivity.class);
        View page = about.findViewById(R.id.cl_about);
        assertEquals("识字卡片", about.tvAppName.getText().toString());
        for (int i = 0; i < 5; i++) page.performClick();
        Thread.sleep(450);
        for (int i = 0; i < 5; i++) page.performClick();
        assertFalse(about.tvVersion.isShown());
        page.performClick();
        assertTrue(about.tvVersion.isShown());
        assertEquals("版本 1.0.0 / 1.0.0", about.tvVersion.getText().toString());
        CallUsActivity callUs = open(about, R.id.flCallUs);
        assertEquals("Copyright © 2026 识字卡片", callUs.tvCopyright.getText().toString());
        assertEquals("support@example.com support@example.com", callUs.tv_email_1.getText() + " " + callUs.tv_email_2.getText());
        assertTrue(texts(open(about, R.id.flPrecautions).getWindow().getDecorView()).contains("注意事项"));
        NetWebActivity terms = open(about, R.id.flTermsOfUse);
        assertTrue(texts(terms.getWindow().getDecorView()).contains("用户协议"));
        // The terms and privacy rows load local asset HTML pages into the WebView.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        terms.finish();
        NetWebActivity privacy = open(about, R.id.flPrivacyPolicy);
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void privacyDotHidesOnceThePolicyIsOpenedAndWhileAnUpdateWaits() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // The dot shows until the policy page has been opened; each change is checked after a
        // pause and resume of the about screen.
        assertTrue(about.get().viewTag.isShown());
        click(about.get().getWindow().getDecorView(), R.id.flPrivacyPolicy);
        about.pause().resume();
        assertFalse(about.get().viewTag.isShown());
        // A PrivacyPolicy param of v2 brings the dot back on the about screen and on the word tab.
        BFYConfig.setOtherParams("PrivacyPolicy", "v2");
        about.pause().resume();
        assertTrue(about.get().viewTag.isShown());
        assertTrue(start(MainActivity.class).wordCardFragment.viewTag.isShown());
        // With an update version set, the word tab's dot is hidden while the about screen's dot
        // stays visible.
        BFYConfig.setUpdateVersion("99");
        assertFalse(start(MainActivity.class).wordCardFragment.viewTag.isShown());
        about.pause().resume();
        assertTrue(about.get().viewTag.isShown());
    }

    /**
     * getMinute keeps only the minutes within the hour and raises 0 to 1: 3_725_000 ms is 62 min 5
     * s, giving 2; 3_600_000 ms is exactly 60 min, giving 0 raised to 1; 59_999 ms is under a
     * minute, giving 1.
     */
    @Test
    public void todaysMinutesShowOnlyTheMinutesOfTheHourAndNeverZero() {
        StudyReportFragment report = new StudyReportFragment();
        assertEquals(1, report.getMinute(0));
        assertEquals(1, report.getMinute(59_999));
        assertEquals(2, report.getMinute(3_725_000));
        assertEquals(1, report.getMinute(3_600_000));
    }
}
