/*
 * Base for the app's screens: it sets the secure window flag, binds TimerService unless a
 * SplashActivity is on top, then hands setup to the subclass through initView and getLayoutId. The
 * bound service receives the activity through attachActivity and is told about each onResume, and
 * onDestroy unbinds when the bind call succeeded. It also builds shared dialogs: a loading
 * overlay, a bottom VIP sheet whose banner and prices come from setupProBanner, and a login dialog
 * that gates restore and purchase before the onRestore and onPurchase hooks run. isDoubleClick
 * keeps one static timestamp shared by all activities.
 */
package com.elrinor.cdn.b6g;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.bean.ProBean;
import com.elrinor.cdn.b6g.service.TimerService;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.rd.PageIndicatorView;

import g.a.a.r0;

import java.util.ArrayList;
import java.util.List;

import lib.dialog.AnimatorCreator;
import lib.dialog.AnimatorHelper;
import lib.dialog.DialogLayer;

public abstract class BaseActivity extends BFYBaseActivity implements ServiceConnection{

    /**
     * Static, so one timestamp is shared by every activity; isDoubleClick reads and writes it
     * under the class lock.
     */
    public static long lastClickTime;
    /**
     * Null until onServiceConnected runs, and again after stopService, which is why the callers
     * check it.
     */
    public TimerService timerService;
    /**
     * Result of bindService; onDestroy unbinds only when this is true.
     */
    public boolean bound;
    public DialogLayer vipDialog;//  会员弹窗
    public String proLabel = "获取PRO高级版";
    /**
     * Holds only the most recently built loading dialog, which is the one dismissLoading closes.
     */
    public DialogLayer loadingDialog;

    @Override
    public void onPrepareCreate() {

    }

    //初始化视图控件
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // 防止手机录屏或截图
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        // Binding is skipped while the top activity is a SplashActivity. timerService then stays null, which
        // is why onResume and stopService check it.
        if(!(ActivityUtils.getTopActivity() instanceof SplashActivity)){
            Intent intent = new Intent(this, TimerService.class);
            // BIND_AUTO_CREATE starts the service if it is not running, and this activity itself
            // is the connection.
            bound = bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        // Runs right after the bind call, and onServiceConnected arrives later, so initView cannot
        // rely on timerService being set.
        initView(savedInstanceState);

    }
    //返回布局Layout
    @Override
    public int getBaseLayout() {
        return getLayoutId();
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);            //   初始化布局
    @LayoutRes
    public abstract int getLayoutId();     //   返回布局页面

    /**
     * Each call builds a fresh overlay from dialog_loading and replaces the previous reference.
     */
    public void showLoadingDialog(){
        loadingDialog = DialogLayer.with(this)
                .g(R.layout.dialog_loading)
                .e(false)
                .d(false)
                .a(getResources().getColor(R.color.bg_90000));

        loadingDialog.show();
    }


    public void dismissLoading(){
        // Does nothing when showLoadingDialog has never been called.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }


    /**
     * Returns true when called within 800 ms of the last accepted click. Only accepted clicks move
     * lastClickTime, so with clicks at 0, 500 and 900 ms the one at 500 is rejected and the one at
     * 900 is accepted, being 900 ms after 0.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < 800) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    public String getProLabel() {
        return proLabel;
    }

    /**
     * Builds one banner page per ProBean: cardType and smallIcon are drawable resource ids, title
     * and content are text.
     */
    public static class ProBannerHolder implements BannerViewHolder<ProBean> {
        @Override
        public View createView(Context context, int position, ProBean data) {
            // Inflated without a parent, so the item root's layout params are not applied.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_pro_banner, null);
            TextView tvCardTitle = inflate.findViewById(R.id.tvCardTitle);
            TextView tvCardContent = inflate.findViewById(R.id.tvCardContent);
            ImageView ivCardType = inflate.findViewById(R.id.ivCardType);
            ImageView ivCardSmallType = inflate.findViewById(R.id.ivCardSmallType);
            ivCardType.setImageResource(data.cardType);
            tvCardContent.setText(data.content);
            tvCardTitle.setText(data.title);
            ivCardSmallType.setImageResource(data.smallIcon);
            return inflate;
        }
    }

    /**
     * Shrinks the view to 98% on press and restores full size on release, each over 50 ms.
     */
    public void addScaleTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("countDownTimer","onServiceConnected");
        // The cast holds only for the local binder TimerService returns within the same process.
        timerService = ((TimerService.LocalBinder) service).getService();
        timerService.attachActivity(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("countDownTimer","onServiceDisconnected");
    }

    /**
     * Stops the service and drops the reference but leaves bound set, so onDestroy still unbinds.
     */
    public void stopService(){
        if(timerService == null) return;
        timerService.stopSelf();
        timerService = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timerService != null){
            timerService.onActivityResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bound) unbindService(this);
    }

    /**
     * Shows the view only when no new version is flagged and the config PrivacyPolicy value
     * differs from the stored one; with nothing stored, the fallback default_value is what gets
     * compared.
     */
    public void privacyPolicyShowState(View view) {
        if (!MyApplication.hasNewVersion && !BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(SPUtils.getInstance().getString("PrivacyPolicy","default_value"))) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same comparison without the new-version condition; AboutActivity stores the config value
     * when the privacy row is tapped, which makes the two equal and hides the view.
     */
    public void privacyPolicyShowState2(View view) {
        if (!BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(SPUtils.getInstance().getString("PrivacyPolicy","default_value"))) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hooks for subclasses to override; showVipDialog calls them with the name it was given.
     */
    public void onPurchase(String name){

    }

    public void onRestore(String name){

    }

    /**
     * Fills the VIP dialog with three feature pages, a page indicator that follows the selected
     * page, and price texts read from config.
     */
    public final void setupProBanner(DialogLayer dialog) {
        List<ProBean> list = new ArrayList<>();
        list.add(new ProBean(R.mipmap.ic_pro_collection_small, R.mipmap.ic_pro_collection, getString(R.string.pro_collection_title), getString(R.string.pro_collection_content)));
        list.add(new ProBean(R.mipmap.ic_pro_ad_small, R.mipmap.ic_pro_ad, getString(R.string.pro_ad), getString(R.string.pro_ad_content)));
        list.add(new ProBean(R.mipmap.ic_pro_function_small, R.mipmap.ic_pro_function, getString(R.string.pro_function), getString(R.string.pro_function_content)));
        Banner banner = dialog.j(R.id.picker);
        banner.setPages(list, new ProBannerHolder());
        // The limit equals the list size, so every page is kept alive.
        banner.setOffscreenPageLimit(list.size());
        banner.setCurrentItem(0);
        banner.start();

        PageIndicatorView indicator = dialog.j(R.id.pageIndicatorView);
        // Fixed at 3 to match the three pages added above; adding a page means changing this count
        // too.
        indicator.setCount(3);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView tvOriginalPrice = dialog.j(R.id.tvOriginalPrice);
        TextView tvLimitPrice = dialog.j(R.id.tvLimitPrice);
        TextView tvPriceTip = dialog.j(R.id.tvPriceTip);
        String money = BFYConfig.getOtherParamsForKey("money", "29.9");
        String originalPrice = BFYConfig.getOtherParamsForKey("original_price", "129");
        // With the defaults 29.9 and 129 the prices differ, so the limit price shows 29.9 followed
        // by the forever string and 129元 appears struck through; equal values hide the original
        // price and show the recommend tip. The comparison is on raw strings, so 29.9 and 29.90
        // count as different.
        if (money.equals(originalPrice)) {
            tvOriginalPrice.setVisibility(View.GONE);
            tvLimitPrice.setText(String.format("%s元", money));
            tvPriceTip.setText(R.string.recommend);
        } else {
            tvLimitPrice.setText(String.format("%s%s", money,getString(R.string.forever)));
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(String.format("%s元", originalPrice));
            tvPriceTip.setText(R.string.limit_time);
        }
    }

    /**
     * Builds the bottom VIP sheet, keeps it in vipDialog and shows it; name is passed through to
     * onRestore and onPurchase.
     */
    public void showVipDialog(String name) {
        DialogLayer dialog = DialogLayer.with(this);
        dialog.g(R.layout.dialog_vip_tip);
        dialog.e(false);
        dialog.a(ContextCompat.getColor(this, R.color.bg_30000));
        dialog.gravity(Gravity.BOTTOM);
        dialog.contentAnimator(new AnimatorCreator() {
            @Override
            public Animator createInAnimator(View v) {
                return AnimatorHelper.createInAnimator(v);
            }

            @Override
            public Animator createOutAnimator(View v) {
                return AnimatorHelper.createOutAnimator(v);
            }
        });
        dialog.c(this::setupProBanner);
        dialog.m(R.id.tvRestore, (layer, v) -> {
            // 未登录时先弹出登录框
            if (!r0.q().h()) {
                // Restore runs only inside the callback given to r0.q().n, right after the login
                // dialog is dismissed.
                showLoginDialog(loginDialog -> r0.q().n(this, () -> {
                    loginDialog.dismiss();
                    ClickGuard.onClick(v);
                    onRestore(name);
                }));
            } else {
                ClickGuard.onClick(v);
                onRestore(name);
            }
        });
        dialog.onClickToDismiss(R.id.ivPageBack);
        dialog.m(R.id.tvOpenProNow, (layer, v) -> {
            if (!r0.q().h()) {
                showLoginDialog(loginDialog -> r0.q().n(this, () -> {
                    loginDialog.dismiss();
                    ClickGuard.onClick(v);
                    onPurchase(name);
                }));
            } else {
                // On this branch the sheet is dismissed after onPurchase, while the login branch
                // leaves it open.
                ClickGuard.onClick(v);
                onPurchase(name);
                layer.dismiss();
            }
        });
        dialog.m(R.id.tvTermUse, (layer, v) -> {
            ClickGuard.onClick(v);
            startActivity(new Intent(this, NetWebActivity.class).putExtra("pageValue", 1));
        });
        dialog.m(R.id.tvPrivacyPolicy, (layer, v) -> {
            ClickGuard.onClick(v);
            startActivity(new Intent(this, NetWebActivity.class).putExtra("pageValue", 2));
        });
        vipDialog = dialog;
        dialog.show();
    }

    public void onVipDialogShown(String name) {
    }

    public void onVipDialogDismissed(String name) {
    }

    /**
     * Receives the login dialog so the handler can dismiss it once login finishes.
     */
    public interface LoginCallback {
        void onLoginClick(DialogLayer dialog);
    }

    /**
     * Shows a centered login dialog; only the immediate-login button calls con, and tv_cancel
     * closes the dialog without calling it.
     */
    public final void showLoginDialog(LoginCallback con) {
        DialogLayer loginDialog = DialogLayer.with(this).g(R.layout.dialog_login)
                .e(false)
                .d(false)
                .a(getResources().getColor(R.color.color_000000_60))
                .gravity(Gravity.CENTER)
                .contentAnimator(new AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View v) {
                        return AnimatorHelper.createInAnimator(v);
                    }

                    @Override
                    public Animator createOutAnimator(View v) {
                        return AnimatorHelper.createOutAnimator(v);
                    }
                })
                .c(dialog -> {
                    TextView tvLoginImmediately = dialog.j(R.id.tv_login_immediately);   //立刻登录
                    tvLoginImmediately.setOnClickListener(v -> con.onLoginClick(dialog));
                })
                .onClickToDismiss(R.id.tv_cancel);
        loginDialog.show();
    }

    @Override
    public void initAnylayerShow() {

    }


}
