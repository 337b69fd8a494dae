/*
 * Runs the app's main screen: a four-page pager of word cards, photo cards, study report and
 * collection, switched by a bottom tab bar, plus an ad bar, reward-video unlocks and VIP purchase
 * and restore flows. On first launch, initView reads card.json from assets and imports it into two
 * Realm databases: one row per card group and one row per individual card. Completion is recorded
 * in shared preferences so later launches skip the import. currentProductCode is the shared state
 * linking purchase entry points, the permission callback and the post-purchase dialog, which
 * routes on it to post events or switch tabs.
 */
package com.elrinor.cdn.b6g;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.bean.BuyProSuccessEvent;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.bean.CardResult;
import com.elrinor.cdn.b6g.bean.ProVipEvent;
import com.elrinor.cdn.b6g.fragment.CollectionFragment;
import com.elrinor.cdn.b6g.fragment.PhotoCardFragment;
import com.elrinor.cdn.b6g.fragment.StudyReportFragment;
import com.elrinor.cdn.b6g.fragment.WordCardFragment;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;
import com.elrinor.cdn.b6g.view.CustomViewPager;
import com.tencent.bugly.crashreport.CrashReport;
import com.youth.banner.Banner;

import lib.pay.core.PayManager;
import lib.pay.vip.dialog.VipDialogs;
import lib.app.card.main.util.WatchAdDialog;
import lib.app.card.main.util.StartupHelper;
import lib.app.card.main.PayResultListener;
import lib.app.card.main.CardBannerAdapter;
import lib.app.card.main.adapter.MainPagerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lib.dialog.DialogLayer;
import lib.dialog.OnVisibleChangeListener;

public class MainActivity extends BaseActivity {
    @BindView(R.id.ivWordCard)
    public ImageView ivWordCard;
    @BindView(R.id.tvWordCart)
    public TextView tvWordCart;
    @BindView(R.id.ivPhotoCard)
    public ImageView ivPhotoCard;
    @BindView(R.id.tvPhotoCart)
    public TextView tvPhotoCart;
    @BindView(R.id.ivStudyReport)
    public ImageView ivStudyReport;
    @BindView(R.id.tvStudyReport)
    public TextView tvStudyReport;
    @BindView(R.id.ivCollection)
    public ImageView ivCollection;
    @BindView(R.id.tvCollection)
    public TextView tvCollection;
    @BindView(R.id.clAdView)
    public ConstraintLayout clAdView;
    @BindView(R.id.clRootView)
    public ConstraintLayout clRootView;
    @BindView(R.id.viewPager)
    public CustomViewPager viewPager;
    @BindView(R.id.lnBottomTab)
    public LinearLayout lnBottomTab;
    @BindView(R.id.viewWave)
    public View viewWave;
    /**
     * Time of the last back press that only showed the exit toast; onBackPressed compares against
     * it to detect a second press within one second.
     */
    public long lastBackPressTime;
    /**
     * Set once the reward video reports it was shown; the close callback refuses the reward unless
     * this is true, so closing an ad that never displayed grants nothing.
     */
    public boolean rewardVideoShown;
    /**
     * Pager pages in tab order; selectTab's setCurrentItem indexes 0 to 3 depend on initView
     * adding word, photo, report and collection in exactly this sequence.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public WordCardFragment wordCardFragment;
    public PhotoCardFragment photoCardFragment;
    public StudyReportFragment studyReportFragment;
    public SPUtils prefs = SPUtils.getInstance();
    /**
     * Both Realm instances are opened in initView and closed in onDestroy, so any method touching
     * them must run between those two callbacks.
     */
    public Realm categoryRealm;
    public Realm cardDatabaseRealm;
    /**
     * Fallback timer for the reward video loading dialog; cancelled once the ad shows, otherwise
     * it dismisses the loading dialog itself.
     */
    public CountDownTimer loadingTimer;
    /**
     * Product code of the purchase in progress, read later by showProDialog, advanceProductCode
     * and the permission result. It stays null until startPurchaseFlow runs.
     */
    public String currentProductCode;

    @Override
    public void initAnylayerShow() {
        super.initAnylayerShow();
    }

    /**
     * Flattens every group's items into standalone CardCategory rows, copying the text and image
     * fields and stamping each row with its group's card type and titles. Every row starts with
     * isCollect false.
     */
    public final void saveCardCategories(List<CardResult> cardResultList) {
        List<CardCategory> cardCategoryList = new ArrayList<>();
        for (CardResult cardResult : cardResultList) {
            for (CardCategory c : cardResult.items) {
                CardCategory category = new CardCategory();
                category.realmSet$back_color_type(c.realmGet$back_color_type());
                category.realmSet$img(c.realmGet$img());
                category.realmSet$name_ch(c.realmGet$name_ch());
                category.realmSet$name_en(c.realmGet$name_en());
                category.realmSet$spell_ep(c.realmGet$spell_ep());
                category.realmSet$spell_ap(c.realmGet$spell_ap());
                category.realmSet$spell_ch(c.realmGet$spell_ch());
                category.realmSet$isCollect(false);
                category.realmSet$cardType(cardResult.LiteracyCardType);
                category.realmSet$groupTitle(cardResult.groupTitle);
                category.realmSet$groupTitle_en(cardResult.groupTitle_en);
                cardCategoryList.add(category);
            }
        }
        Log.e("safasf", "start4");
        // The old rows are wiped synchronously before the asynchronous insert, so a rerun of the
        // import never leaves duplicate categories behind.
        categoryRealm.beginTransaction();
        categoryRealm.delete(CardCategory.class);
        categoryRealm.commitTransaction();
        // The insert runs on a background thread. If it fails, the onSuccess callback never runs
        // and initRealmData stays false, so the whole import is retried on the next launch.
        categoryRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.insert(cardCategoryList);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.e("safasf", "onSuccess");
                // This flag is what initCardDataIfNeeded checks; setting it only after the
                // categories are stored means the import counts as done only when both tables are
                // filled.
                SPUtils.getInstance().put("initRealmData", true);
                // The word card page may already have queried an empty table, so it is told to
                // reload once the rows exist.
                if (wordCardFragment != null) {
                    wordCardFragment.loadCards();
                }
            }
        });
    }

    /**
     * Registers the VIP purchase SDK with the app's statistics credentials. proLabel is passed for
     * both label parameters, and the price comes from remote config with "29.9" as the default. A
     * successful purchase stores isVip and shows the pro dialog.
     */
    public final void initPurchaseSdk() {
        VipDialogs.init(MyApplication.getInstance(), this, BFYConfig.getStaticticalAppid(), BFYConfig.getStatisticalAppSecret(), proLabel, proLabel, BFYConfig.getOtherParamsForKey("money", "29.9"), true, () -> {
            prefs.put("isVip", true);
            showProDialog();
        });
    }

    /**
     * Shows the usage milestone dialog at most once per milestone. The milestones are days 3, 7
     * and 21, then every multiple of 10 from 30 up. For example, 40 passes both checks and is
     * shown, while 20 is not a listed case and is below 30, so nothing appears. Because this runs
     * from onResume, the per-day flag is what stops repeats.
     */
    public final void checkUseDayPrompt() {
        int useDays = prefs.getInt("use_total_day_card", 0);
        Log.i("use_total_day", "checkUseDay: " + useDays);
        // 首先检查该天数是否已经提示过
        boolean isShown = SPUtils.getInstance().getBoolean("use_day_show_" + useDays, false);

        if (isShown) return;
        switch (useDays) {
            case 3:
                showUseDayDialog("3");
                break;
            case 7:
                showUseDayDialog("7");
                break;
            case 21:
                showUseDayDialog("21");
                break;
            default:
                if (useDays % 10 == 0 && useDays >= 30) {
                    showUseDayDialog(String.valueOf(useDays));
                }
                break;
        }
    }


    /**
     * Runs the SDK's restore flow. On success it marks the user as VIP, shows the pro dialog,
     * hides the ad bar and broadcasts ProVipEvent(true) so pages can refresh. It also closes the
     * VIP dialog if one is still open.
     */
    public void restorePurchase() {
        onVipDialogShown("restore");
        VipDialogs.restore(MainActivity.this, () -> {
            prefs.put("isVip", true);
            showProDialog();
            clAdView.setVisibility(View.GONE);
            EventBus.getDefault().post(new ProVipEvent(true));
            if (vipDialog != null && vipDialog.isShowing()) {
                vipDialog.dismiss();
            }
        });
    }

    // 导入卡片数据到 Realm
    public void importCardData(String cardDataJson) {
        Log.e("safasf", "start1");
        // 解析 JSON 数据
        List<CardResult> result = new Gson().fromJson(cardDataJson, new TypeToken<List<CardResult>>() {
        }.getType());

        Log.e("safasf", "start2");
        // The group table is filled only when empty, so a retried import, after a failed category
        // insert, does not duplicate groups.
        RealmResults<CardDatabase>cardDatabases= cardDatabaseRealm.where(CardDatabase.class).findAll();
        if(cardDatabases.size()==0) {
            for (CardResult card : result) {
                // Each group gets its own transaction. The item list is stored as a JSON string in
                // childResult rather than as linked objects, and every group starts with
                // studyState 2.
                cardDatabaseRealm.beginTransaction();
                CardDatabase cardDatabase = cardDatabaseRealm.createObject(CardDatabase.class);
                cardDatabase.realmSet$isPro(card.isPro);
                cardDatabase.realmSet$cardType(card.LiteracyCardType);
                String cList = new Gson().toJson(card.items);
                cardDatabase.realmSet$childResult(cList);
                cardDatabase.realmSet$groupTitle(card.groupTitle);
                cardDatabase.realmSet$groupTitle_en(card.groupTitle_en);
                cardDatabase.realmSet$backCardIndex(card.backCardIndex);
                cardDatabase.realmSet$group_img(card.group_img);
                cardDatabase.realmSet$studyState(2);
                cardDatabaseRealm.commitTransaction();
            }
        }
        Log.e("safasf", "start3");
        // Categories are always rewritten, even when the group table was already filled.
        saveCardCategories(result);
    }

    /**
     * Concatenates the lines of assets/card.json without newlines, which JSON parsing does not
     * need. On an IOException the stack trace is printed and whatever was read so far is returned,
     * possibly an empty string.
     */
    public final String readCardJsonFromAssets() {
        StringBuilder content = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("card.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * Entry point for the one-time import. It is skipped once saveCardCategories has stored
     * initRealmData, so the asset file is parsed only until one import fully succeeds.
     */
    public final void initCardDataIfNeeded() {
        boolean initRealmData = SPUtils.getInstance().getBoolean("initRealmData", false);
        if (!initRealmData) {
            //文件转json
            String cardDataJson = readCardJsonFromAssets();
            importCardData(cardDataJson);
        }

    }

    /**
     * Puts all four tabs into their unselected look; selectTab calls it first, so only the chosen
     * tab ends up highlighted.
     */
    public final void resetTabIcons() {
        tvWordCart.setTextColor(ContextCompat.getColor(this, R.color.tv_b2));
        tvPhotoCart.setTextColor(ContextCompat.getColor(this, R.color.tv_b2));
        tvStudyReport.setTextColor(ContextCompat.getColor(this, R.color.tv_b2));
        tvCollection.setTextColor(ContextCompat.getColor(this, R.color.tv_b2));

        ivWordCard.setImageResource(R.mipmap.ic_word_n);
        ivPhotoCard.setImageResource(R.mipmap.ic_pic_n);
        ivStudyReport.setImageResource(R.mipmap.ic_report_n);
        ivCollection.setImageResource(R.mipmap.ic_collect_n);
    }

    /**
     * Handles both tab switches and the ad bar controls, since onClick forwards every bound view
     * id here. The four tab cases move the pager to index 0 to 3, highlight that tab and set the
     * page background. The collection tab uses white and hides the wave view, while the other tabs
     * use the yellow background and show it.
     */
    public final void selectTab(@IdRes int resId) {
        resetTabIcons();
        switch (resId) {
            case R.id.lnWordCard:
                viewPager.setCurrentItem(0);
                ivWordCard.setImageResource(R.mipmap.ic_word_s);
                tvWordCart.setTextColor(ContextCompat.getColor(this, R.color.tv_ff8839));
                clRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_FFBF0C));
                viewWave.setVisibility(View.VISIBLE);
                ClickGuard.onClick(ivWordCard);
                break;
            case R.id.lnPhotoCard:
                viewPager.setCurrentItem(1);
                ivPhotoCard.setImageResource(R.mipmap.ic_pic_s);
                tvPhotoCart.setTextColor(ContextCompat.getColor(this, R.color.tv_ff8839));
                clRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_FFBF0C));
                viewWave.setVisibility(View.VISIBLE);
                ClickGuard.onClick(ivPhotoCard);
                break;
            case R.id.lnStudyReport:
                viewPager.setCurrentItem(2);
                ivStudyReport.setImageResource(R.mipmap.ic_report_s);
                tvStudyReport.setTextColor(ContextCompat.getColor(this, R.color.tv_ff8839));
                clRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_FFBF0C));
                viewWave.setVisibility(View.VISIBLE);
                ClickGuard.onClick(ivStudyReport);
                // studyReportFragment is created in initView, so this case must not be reached
                // before initView has run.
                studyReportFragment.scrollToTop();
                break;
            case R.id.lnCollection:
                viewPager.setCurrentItem(3);
                ivCollection.setImageResource(R.mipmap.ic_collect_s);
                tvCollection.setTextColor(ContextCompat.getColor(this, R.color.tv_ff8839));
                clRootView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
                viewWave.setVisibility(View.GONE);
                ClickGuard.onClick(ivCollection);
                break;
            // The ad bar opens a watch-ad offer. Finishing the ad hides the bar, stores today's
            // date as the ad-free date and broadcasts ProVipEvent(true).
            case R.id.clAdView:
                new WatchAdDialog(this, new WatchAdDialog.Callback() {
                    @Override
                    public void onWatchBeginUse() {
                        Log.i("46454", "onWatchBeginUse: ");
                        showProDialog();
                    }

                    @Override
                    public void onAdWatched() {
                        clAdView.setVisibility(View.GONE);
                        ClickGuard.setAdFreeDate(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
                        EventBus.getDefault().post(new ProVipEvent(true));
                    }
                }).show();
                break;
            // The close icon only hides the ad bar for this screen. onResume never makes it
            // visible again, and only initView sets it to VISIBLE.
            case R.id.ivClose:
                clAdView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Remembers the product code before opening the VIP dialog, so later callbacks such as the pro
     * dialog and the permission result can act on the same purchase.
     */
    public void startPurchaseFlow(String type) {
        currentProductCode = type;
        showVipDialog(currentProductCode);
    }

    /**
     * Builds the purchase-success dialog. Its begin button dismisses the dialog, then acts on
     * currentProductCode. Two codes post a BuyProSuccessEvent for the word or photo page, two
     * switch straight to a tab, and the report code posts the report event. Any other code, or
     * null, does nothing further.
     */
    public final void showProDialog() {
        DialogLayer alertDialog = DialogLayer.with(this);
        alertDialog.g(R.layout.dialog_pro_vip);
        alertDialog.d(false);
        alertDialog.e(false);
        alertDialog.a(ContextCompat.getColor(this, R.color.bg_30000));
        alertDialog.m(R.id.tvBeginUse, (dialogInterface, view) -> {
            ClickGuard.onClick(view);
            dialogInterface.dismiss();
            if (currentProductCode==null)return;
            Log.i("showCongratulateDialog", "showCongratulateDialog: "+currentProductCode);
            switch (currentProductCode) {
                case "017_2.0.0_paid9":
                    EventBus.getDefault().post(new BuyProSuccessEvent("success_word_card_pro"));
                    break;
                case "success_word_pro":
                    selectTab(R.id.lnWordCard);
                    break;
                case "024_2.0.0_paid13":
                    EventBus.getDefault().post(new BuyProSuccessEvent("success_photo_card_pro"));
                    break;
                case "success_photo_pro":
                    selectTab(R.id.lnPhotoCard);
                    break;
                case "success_report_card_pro":
                    EventBus.getDefault().post(new BuyProSuccessEvent("success_report_card_pro"));
                    break;
            }
        });
        alertDialog.show();
    }

    /**
     * Requests a full-screen video ad only when the user is not ad-free. The result callbacks are
     * intentionally empty, so neither success nor failure changes screen state.
     */
    public final void showFullScreenAdIfNotVip() {
        if (!ClickGuard.isAdFree()) {
            BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer(),
                    BFYConfig.getOtherParamsForKey("adJson",""),
                    new FullScreenVideoAdCallback() {
                        @Override
                        public void onRewardSuccessShow() {

                        }

                        @Override
                        public void OnClose() {

                        }

                        @Override
                        public void error(boolean isLoadSuccess, String error, int errorCode) {
                        }
                    });
        }
    }

    /**
     * GONE rather than INVISIBLE, so the pager can take the tab bar's space while it is hidden.
     */
    public void setBottomTabHidden(boolean isHidden) {
        lnBottomTab.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Offers a locked card group either an upgrade or a reward video. The id selects word ("word")
     * or photo tracking codes. Returns early if the activity is finishing, to avoid showing a
     * dialog on a closing window.
     */
    public void showRechargeDialog(String id, CardDatabase card) {
        if (isFinishing()) return;
        onVipDialogDismissed(id.equals("word") ? "014_2.0.0_function3" : "021_2.0.0_paid10");
        DialogLayer alertDialog = DialogLayer.with(this);
        alertDialog.g(R.layout.dialog_pro_recharge);
        alertDialog.a(ContextCompat.getColor(this, R.color.bg_90000));
        //轮播图
        alertDialog.onVisibleChangeListener(new OnVisibleChangeListener() {
            @Override
            public void onDismiss(DialogLayer dialogInterface) {
                if (isFinishing()) return;
                Banner banner = (Banner) dialogInterface.j(R.id.banner);
                if (banner != null) {
                    banner.stop();
                }
            }

            @Override
            public void onShow(DialogLayer dialogInterface) {

            }
        });
        // Fills the banner with every category sharing the card's type and both group titles,
        // matching the fields saveCardCategories copied from the group, so the preview shows
        // exactly that group's cards.
        alertDialog.c(dialogInterface -> {
            if (isFinishing()) return;
            RealmResults<CardCategory> cardCategories = categoryRealm
                    .where(CardCategory.class)
                    .equalTo("cardType", card.realmGet$cardType())
                    .equalTo("groupTitle", card.realmGet$groupTitle())
                    .equalTo("groupTitle_en", card.realmGet$groupTitle_en())
                    .findAll();

            Banner banner = (Banner) dialogInterface.j(R.id.banner);

            CardBannerAdapter adapter = new CardBannerAdapter(this, cardCategories);
            // Tying the banner to the activity lifecycle lets it pause and resume with the screen.
            banner.setAdapter(adapter)
                    .addBannerLifecycleObserver(this);
        });
        alertDialog.m(R.id.tvUpdatePro, (dialogInterface, view) -> {
            ClickGuard.onClick(view);
            onVipDialogDismissed(id.equals("word") ? "015_2.0.0_paid7" : "022_2.0.0_paid11");
            // The upgrade button passes a word- or photo-specific product code into the purchase
            // flow; advanceProductCode later maps these codes to their follow-up codes.
            startPurchaseFlow(id.equals("word") ? "016_2.0.0_paid8" : "023_2.0.0_paid12");
            dialogInterface.dismiss();
        });
        alertDialog.m(R.id.tvWatchAd, (dialogInterface, view) -> {
            ClickGuard.onClick(view);
            onVipDialogDismissed(id.equals("word") ? "018_2.0.0_function4" : "025_2.0.0_function5");
            // Counts every reward-video request in preferences before the ad starts, whether or
            // not it is later watched to the end.
            prefs.put("watch_reward_video_count", prefs.getInt("watch_reward_video_count", 0) + 1);
            //看激励视频广告
            showRewardVideoAd(id, card);
            dialogInterface.dismiss();
        });
        alertDialog.onClickToDismiss(R.id.ivClose);
        alertDialog.show();
    }

    /**
     * The shown flag is written before the dialog is built, so the milestone is marked even if the
     * dialog is never acknowledged. dayCount must match the string checkUseDayPrompt used for the
     * same key.
     */
    public final void showUseDayDialog(String dayCount) {
        SPUtils.getInstance().put("use_day_show_" + dayCount, true);
        DialogLayer alertDialog = DialogLayer.with(this);
        alertDialog.g(R.layout.dialog_use_day);
        alertDialog.e(false);
        alertDialog.d(false);
        alertDialog.a(ContextCompat.getColor(this, R.color.bg_90000));
        alertDialog.c(dialogInterface -> {
            TextView tvUseDuration = (TextView) dialogInterface.j(R.id.tvUseDuration);
            TextView tvTime = (TextView) dialogInterface.j(R.id.tvTime);
            TextView tvTimeTip = (TextView) dialogInterface.j(R.id.tvTimeTip);
            tvTime.setText(dayCount);
            tvUseDuration.setText(String.format(getString(R.string.use_study_day), dayCount));
            // Day 3 gets its own encouragement text; every later milestone shares the same one.
            tvTimeTip.setText(dayCount.equals("3") ? R.string.come_on_1 : R.string.come_on_today);
        });
        alertDialog.a(ContextCompat.getColor(this, R.color.bg_30000));
        alertDialog.onClickToDismiss(R.id.tvOk, (dialogInterface, view) -> {
            ClickGuard.onClick(view);
        });
        alertDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Crash reporting starts first so failures in the setup below are captured.
        CrashReport.initCrashReport(MyApplication.getInstance(), "YOUR_BUGLY_APP_ID", false);
        getSwipeBackLayout().setEnableGesture(false);
        // Both config values must parse as integers. A remote update version above the installed
        // version code sets the app-wide new-version flag.
        if (Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            MyApplication.hasNewVersion = true;
        } else {
            MyApplication.hasNewVersion = false;
        }

        wordCardFragment = new WordCardFragment();
        photoCardFragment = new PhotoCardFragment();
        studyReportFragment = new StudyReportFragment();
        CollectionFragment collectionFragment = new CollectionFragment();

        fragments.add(wordCardFragment);
        fragments.add(photoCardFragment);
        fragments.add(studyReportFragment);
        fragments.add(collectionFragment);

        // This behavior resumes only the visible page, so each fragment's onResume work runs only
        // when its tab is shown.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));

        // The Realm instances must exist before initCardDataIfNeeded, since the import writes to
        // both.
        cardDatabaseRealm = Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());
        categoryRealm = Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());

        // Selecting the word tab first gives the initial highlighted state, because the tab look
        // is not set anywhere else.
        selectTab(R.id.lnWordCard);
        initPurchaseSdk();

        // 导入卡片数据
        initCardDataIfNeeded();

        // This is the only place the ad bar is made visible. It requires the user not to be
        // ad-free and ads to be enabled by config.
        clAdView.setVisibility(!ClickGuard.isAdFree() && BFYMethod.isShowAdState() ? View.VISIBLE : View.GONE);
        StartupHelper.prepare(this);
        StartupHelper.register(this);
        //日期变化时重置推荐次数
        String oldDate = prefs.getString("recommendDate", "");
        if (!oldDate.equals(ClickGuard.getToday())) {
            prefs.put("recommendCount", 0);
            prefs.put("recommendDate", ClickGuard.getToday());
        }
        showFullScreenAdIfNotVip();
    }

    @OnClick({R.id.lnWordCard, R.id.lnPhotoCard, R.id.lnStudyReport, R.id.lnCollection, R.id.clAdView, R.id.ivClose})
    public void onClick(View view) {
        selectTab(view.getId());
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 1000 ms apart exit. For example, a press at 5000 ms stores the
        // time; a second at 5800 ms (800 ms later) exits, but one at 6200 ms (1200 ms later) only
        // shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - lastBackPressTime) < 1000L)
            super.onBackPressed();
        else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShort(R.string.toast_exist_app);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instances opened in initView; Realm instances must be closed on the thread
        // that opened them.
        cardDatabaseRealm.close();
        categoryRealm.close();
        stopService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles re-entry with a VIP result. Without isShowVip nothing happens. Otherwise the
        // user is marked VIP, the pro dialog opens, and pageValue 1, 2 or 3 picks the word, photo
        // or report tab, while 0 or any other value leaves the current tab.
        boolean isShowVip = intent.getBooleanExtra("isShowVip", false);
        int pageValue = intent.getIntExtra("pageValue", 0);
        if (!isShowVip) return;
        prefs.put("isVip", true);
        showProDialog();
        switch (pageValue) {
            case 1:
                selectTab(R.id.lnWordCard);
                break;
            case 2:
                selectTab(R.id.lnPhotoCard);
                break;
            case 3:
                selectTab(R.id.lnStudyReport);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length <= 0 && grantResults.length <= 0)
            return;

        // Only the first result is checked, so a denied first permission stops here.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;

        // Request code 34 reopens the VIP dialog for the purchase that was in progress when
        // permission was requested.
        if (requestCode == 34) {
            showVipDialog(currentProductCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so a milestone reached while the app stayed open still shows.
        checkUseDayPrompt();
        // Hides the ad bar if the user became ad-free or ads were turned off while away; it never
        // re-shows it.
        if (ClickGuard.isAdFree() || !BFYMethod.isShowAdState()) {
            clAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestore(String oldRestoreProductCode) {
        super.onRestore(oldRestoreProductCode);
        restorePurchase();
    }

    @Override
    public void onPurchase(String productCode) {
        // Records the product code, then opens the SDK purchase screen. Its callback closes the
        // VIP dialog, hides ads and stores isVip before payment starts. It then sets the goods
        // codes to the pro label and starts payment, with PayResultListener handling the result.
        super.onPurchase(productCode);

        onVipDialogDismissed(productCode);
        VipDialogs.showPurchase(this, BFYConfig.getOtherParamsForKey("money", "29.9"), () -> {
            if (vipDialog != null && vipDialog.isShowing()) {
                vipDialog.dismiss();
            }
            clAdView.setVisibility(View.GONE);
            prefs.put("isVip", true);
            PayManager.getInstance().getConfig().setGoodCodes(getProLabel());
            PayManager.getInstance().startPay(MainActivity.this, new PayResultListener(MainActivity.this));
        });
    }

    // 显示激励视频广告
    public final void showRewardVideoAd(String id, CardDatabase card) {
        // Shows a loading dialog with a 6-second limit, ticking each second. If the ad never
        // reports showing, onFinish dismisses the loading dialog and shows a failure toast.
        showLoadingDialog();

        loadingTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("1910", "l: " + l / 1000);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                ToastUtils.showShort("加载失败，请重试！");
            }
        }.start();

        BFYAdMethod.showRewardVideoAd(this,
                true,
                BFYConfig.getAdServer(),
                BFYConfig.getOtherParamsForKey("adJson",""),
                new RewardVideoAdCallBack() {
                    @Override
                    public void onCloseRewardVideo(boolean is_complete_show) {
                        // The reward needs both a fully watched ad and a prior show report.
                        // Otherwise the user gets a toast and the card stays locked.
                        if (!is_complete_show) {
                            ToastUtils.showShort("未看完，不能获取奖励！");
                            return;
                        }
                        if (!rewardVideoShown) {
                            ToastUtils.showShort(R.string.toast_ad_error);
                            return;
                        }
                        onVipDialogDismissed(id.equals("word") ? "020_2.0.0_ad6" : "027_2.0.0_ad8");
                        // Writes the unlock time and today's date onto the card. The card must
                        // belong to cardDatabaseRealm, because a Realm object can only be changed
                        // inside a transaction on its own Realm.
                        cardDatabaseRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(@NonNull Realm realm) {
                                card.realmSet$cardUnlockTime(System.currentTimeMillis());//卡片解锁时间
                                card.realmSet$tryUseDate(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
                            }
                        });
                        // Only the visible page is notified, directly rather than through
                        // EventBus: page 0 gets the word event and page 1 gets the photo event.
                        // Other pages get nothing.
                        if (viewPager.getCurrentItem() == 0) {
                            if (wordCardFragment != null)
                                wordCardFragment.onMessageEvent(new BuyProSuccessEvent("success_word_card_pro"));
                        } else if (viewPager.getCurrentItem() == 1) {
                            if (photoCardFragment != null)
                                photoCardFragment.onMessageEvent(new BuyProSuccessEvent("success_photo_card_pro"));
                        }
                    }

                    @Override
                    public void onErrorRewardVideo(boolean isLoadSuccess, String errorS, int errorCode, boolean isPreLoad) {
                    }

                    @Override
                    public void onGetReward(boolean isValid, int rewardResult, String customData, int rewardVerify, String rewardAmount) {
                    }

                    @Override
                    public void onShowRewardVideo(boolean isShow) {
                        // The 300 ms delay lets the ad appear before the loading dialog is
                        // removed. Cancelling the timer here also keeps its onFinish failure toast
                        // from firing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingTimer != null)
                                    loadingTimer.cancel();
                                dismissLoading();
                            }
                        }, 300);
                        rewardVideoShown = true;
                        onVipDialogDismissed(id.equals("word") ? "019_2.0.0_ad5" : "026_2.0.0_ad7");
                    }
                });
    }

    /**
     * Moves the current purchase to its follow-up code. Three codes each map to a successor, and
     * any other code is kept. currentProductCode must be non-null, since switching on a null
     * String throws NullPointerException. The resulting code is then passed to both the shown and
     * dismissed hooks.
     */
    public final void advanceProductCode() {
        switch (currentProductCode) {
            case "016_2.0.0_paid8":
                currentProductCode = "017_2.0.0_paid9";
                break;
            case "009_2.0.0_paid2":
                currentProductCode = "010_2.0.0_paid3";
                break;
            case "023_2.0.0_paid12":
                currentProductCode = "024_2.0.0_paid13";
        }
        onVipDialogShown(currentProductCode);
        onVipDialogDismissed(currentProductCode);
    }
}
