/*
 * Robolectric tests of the paid-feature flow: the PRO dialog's pages and prices, sign-in before
 * buying or restoring, the update badge, ad-based unlocks and a paid purchase. The tests drive
 * real activities through AppTestBase helpers (start, click, dialog, toast, settle, tapGroup) and
 * check the views, toasts and ClickGuard flags that result. The stubbed services fix the outcomes:
 * BFYConfig values are set from the test, and ad videos report shown and closed in a main-looper
 * post, so a test settles before checking what an ad unlocked.
 */
package com.elrinor.cdn.b6g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.pay.core.PayManager;

public class ProFlowTest extends AppTestBase {

    @Test
    public void proButtonOpensVipDialogWithPagesIndicatorAndPrices() {
        MainActivity main = start(MainActivity.class);
        click(main.wordCardFragment.getView(), R.id.ivOpenPro);
        View vip = dialog();
        assertEquals(3, ((com.ms.banner.Banner) vip.findViewById(R.id.picker)).getAdapter().getCount());
        assertTrue(vip.findViewById(R.id.pageIndicatorView).isShown());
        TextView original = vip.findViewById(R.id.tvOriginalPrice);
        // The three texts are joined with spaces so one assertion covers the limited price, the
        // struck-through original price and the tip.
        assertEquals("29.9元/永久 129元 限时优惠", text(vip, R.id.tvLimitPrice) + " " + original.getText() + " " + text(vip, R.id.tvPriceTip));
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Setting original_price to the same 29.9 as the limited price is expected to hide the
        // original price and change the tip to 推荐.
        BFYConfig.setOtherParams("original_price", "29.9");
        // The dialog is opened again so that its prices are read with the new parameter.
        click(main.wordCardFragment.getView(), R.id.ivOpenPro);
        vip = dialog();
        assertFalse(vip.findViewById(R.id.tvOriginalPrice).isShown());
        assertEquals("29.9元 推荐", text(vip, R.id.tvLimitPrice) + " " + text(vip, R.id.tvPriceTip));
    }

    @Test
    public void upgradeThenBuyAndRestoreGoThroughSignInAndEndNotVip() {
        MainActivity main = start(MainActivity.class);
        tapGroup(main, main.wordCardFragment, "动物");
        click(dialog(), R.id.tvUpdatePro);
        View vip = dialog();
        click(vip, R.id.tvOpenProNow);
        assertTrue(texts(dialog()).contains("请先登录"));
        // Sign-in leads on to payment; without PayManager.setPaid(true) the payment is expected to
        // fail with 未完成支付 and no VIP.
        click(dialog(), R.id.tv_login_immediately);
        assertEquals("未完成支付", toast());
        assertFalse(ClickGuard.isVip());
        // vip still refers to the PRO dialog from before sign-in, so restore is tapped on that
        // same dialog.
        click(vip, R.id.tvRestore);
        assertEquals("没有可恢复的购买", toast());
        assertFalse(ClickGuard.isVip());
        assertTrue(main.wordCardFragment.ivOpenPro.isShown());
    }

    @Test
    public void updateRowSaysLatestAndNewerVersionShowsBadges() {
        AboutActivity about = start(AboutActivity.class);
        // With no update version set, the stub BFYConfig reports the installed version code, so no
        // newer version is seen.
        click(about.getWindow().getDecorView(), R.id.flUpdate);
        assertEquals("已是最新版本", toast());
        assertFalse(about.iv_new_update.isShown());
        // Any value above the app's version code makes the stub getUpdateType report an update;
        // new activities are started so their badges are worked out again.
        BFYConfig.setUpdateVersion("99");
        MainActivity main = start(MainActivity.class);
        assertTrue(main.wordCardFragment.iv_new_update.isShown());
        about = start(AboutActivity.class);
        assertTrue(about.iv_new_update.isShown());
        click(about.getWindow().getDecorView(), R.id.flUpdate);
        assertFalse("已是最新版本".equals(toast()));
    }

    @Test
    public void watchingTheAdUnlocksAProGroupForTodayOnly() {
        // A controller is kept, unlike start, so the test can pause and resume the activity and
        // have the list redraw its lock icons.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        // A null result means tapping the locked group started no activity and showed the ad
        // dialog instead.
        assertNull(tapGroup(main, main.wordCardFragment, "动物"));
        Banner<?, ?> banner = dialog().findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getRealCount());
        click(dialog(), R.id.tvWatchAd);
        settle();
        // The ad stub closes the reward video at once, so the group opens and its CardDatabase
        // arrives as the cardData extra.
        CardDatabase animals = (CardDatabase) shadowOf(main).getNextStartedActivity().getParcelableExtra("cardData");
        assertEquals("动物", animals.realmGet$groupTitle());
        // The row position is taken before the lifecycle calls so that the same row's lock icon
        // can be found afterwards.
        int position = main.wordCardFragment.cards.indexOf(CardScreensTest.group("动物"));
        controller.pause().resume();
        settle();
        View lock = main.wordCardFragment.rvContent.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivLock);
        assertFalse(lock.isShown());
        assertEquals(DetailActivity.class, tapGroup(main, main.wordCardFragment, "动物").getClass());
        // Backdating tryUseDate should bring the lock back on the next resume, because the unlock
        // holds only for the day it was set.
        MainScreenTest.groups().executeTransaction(realm -> CardScreensTest.group("动物").realmSet$tryUseDate("2000.01.01"));
        controller.pause().resume();
        settle();
        assertTrue(lock.isShown());
        // A VIP flag in SPUtils is expected to hide the lock even though the trial date is old.
        SPUtils.getInstance().put("isVip", true);
        controller.pause().resume();
        settle();
        assertFalse(lock.isShown());
    }

    @Test
    public void adBarDialogMakesTodayAdFree() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.clAdView.isShown());
        for (int tab : new int[]{R.id.lnPhotoCard, R.id.lnStudyReport, R.id.lnPhotoCard, R.id.lnWordCard, R.id.lnPhotoCard}) click(main.lnBottomTab, tab);
        click(main.clAdView, R.id.clAdView);
        click(dialog(), R.id.tvWatch);
        settle();
        assertEquals(View.GONE, main.wordCardFragment.ivOpenPro.getVisibility());
        assertEquals(View.GONE, main.studyReportFragment.ivOpenPro.getVisibility());
        assertFalse(main.clAdView.isShown());
        // The ad makes the day ad-free without making the user VIP.
        assertTrue(ClickGuard.isAdFree());
        assertFalse(ClickGuard.isVip());
        assertTrue(texts(dialog()).contains("开始使用"));
    }

    @Test
    public void onlyAPaidAnswerMakesVipAndOpensTheTabOfPageValue() {
        // Payment is marked as succeeded, so unlike the sign-in test the purchase flow ends in
        // VIP.
        PayManager.setPaid(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageValue", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        settle();
        click(main.wordCardFragment.getView(), R.id.ivOpenPro);
        click(dialog(), R.id.tvOpenProNow);
        click(dialog(), R.id.tv_login_immediately);
        // The flow restarts MainActivity with isShowVip set; passing that intent to newIntent lets
        // the running activity handle it.
        Intent back = shadowOf(main).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("isShowVip", false));
        controller.newIntent(back);
        settle();
        assertTrue(ClickGuard.isVip());
        assertTrue(texts(dialog()).contains("恭喜您已成为PRO会员"));
        // The test expects item 1 when the activity was started with pageValue 2.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertFalse(main.wordCardFragment.ivOpenPro.isShown());
    }
}
