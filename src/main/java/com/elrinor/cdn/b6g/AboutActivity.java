/*
 * Shows the about page: app name, logo, a version line that stays hidden until a rapid-tap gesture
 * on the page container, and a badge when MyApplication flags a newer version. Row clicks run the
 * update check or open the precautions, contact, terms and privacy pages, and the page rows skip
 * opening when the top activity is already of the target type. Tapping the privacy row saves the
 * current config value to preferences, and onResume compares the two through
 * privacyPolicyShowState2 to decide whether viewTag shows.
 */
package com.elrinor.cdn.b6g;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.util.AboutInfo;
import com.elrinor.cdn.b6g.util.ClickGuard;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.ivLogo) public ImageView ivLogo;
    @BindView(R.id.tvAppName) public TextView tvAppName;
    @BindView(R.id.tvVersion) public TextView tvVersion;
    @BindView(R.id.iv_new_update) public ImageView iv_new_update;
    /**
     * Time of the last accepted update-row click, used to drop repeats that come within 1500 ms.
     */
    public long lastUpdateClickTime;
    @BindView(R.id.viewTag) public View viewTag;

    /** 关于页连续点击的上次时间。 */
    public long lastLogoTapTime;
    /** consecutive taps within {@link #LOGO_TAP_WINDOW_MS}; reaching 5 shows 版本号。 */
    public int logoTapCount = 0;
    private static final long LOGO_TAP_WINDOW_MS = 400;

    /**
     * 连续快速点击手势。
     * 返回 true 时 caller 应把版本 TextView 改为可见。
     */
    public final boolean checkLogoTapEasterEgg() {
        // Math.abs also treats a clock set backwards as a fast tap. Because lastLogoTapTime starts
        // at 0, the first tap resets the count, so six taps each under 400 ms apart are needed:
        // the count goes 0, 1, 2, 3, 4, 5 and the sixth tap returns true.
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastLogoTapTime) < LOGO_TAP_WINDOW_MS) {
            logoTapCount++;
        } else {
            logoTapCount = 0;
        }
        lastLogoTapTime = now;
        if (logoTapCount >= 5) {
            // Reset so the next gesture starts over instead of firing again on every following
            // tap.
            logoTapCount = 0;
            return true;
        }
        return false;
    }

    public final void updateNewUpdateBadge() {
        if (MyApplication.hasNewVersion) {
            iv_new_update.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when the flag changes.
            iv_new_update.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        //  版本号
        tvVersion.setText(String.format("%s %s / %s",getString(R.string.version),  AppUtils.getAppVersionName(),BFYMethod.getRelyVersion(MyApplication.getInstance())));

        tvAppName.setText(AppUtils.getAppName());

        ivLogo.setImageResource(AboutInfo.getLogoRes());     //  主图标

        // 默认隐藏版本号，连续快速点击后显示
        tvVersion.setVisibility(View.INVISIBLE);
        View.OnClickListener onClickListener = v -> {
            if (checkLogoTapEasterEgg()) {
                tvVersion.setVisibility(View.VISIBLE);
            }
        };
        // The listener sits on the whole cl_about container, so taps on it that no child consumes
        // count toward the gesture.
        findViewById(R.id.cl_about).setOnClickListener(onClickListener);

        updateNewUpdateBadge();
    }

    @OnClick({R.id.ivPageBack, R.id.flUpdate, R.id.flPrecautions, R.id.flCallUs, R.id.flPrivacyPolicy, R.id.flTermsOfUse})
    public void onClick(View view) {
        ClickGuard.onClick(view);
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.flUpdate:

                if(System.currentTimeMillis() - lastUpdateClickTime < 1500){
                    return;
                }
                // Stamped before the asynchronous check, so another tap within 1500 ms is ignored
                // even while the callback is still pending.
                lastUpdateClickTime = System.currentTimeMillis();
                // The callback starts the APK update for any result other than ShowUpdateTypeNone
                // and otherwise toasts that the app is current.
                BFYMethod.getUpdateType(false,true, showUpdateType -> {
                    if (showUpdateType != ShowUpdateType.ShowUpdateTypeNone) {
                        BFYMethod.updateApk(this);
                    } else {
                        ToastUtils.showShort(R.string.toast_latest_version);
                    }
                });
                break;
            case R.id.flPrecautions:
                // Returns without starting a second copy when the top activity is already of that type.
                if (ActivityUtils.getTopActivity() instanceof PrecautionsActivity) return;
                startActivity(new Intent(this, PrecautionsActivity.class));
                break;
            case R.id.flCallUs:
                if (ActivityUtils.getTopActivity() instanceof CallUsActivity) return;
                startActivity(new Intent(this, CallUsActivity.class));
                break;
            case R.id.flPrivacyPolicy:
                // Stores the current config value before opening. This hides viewTag on the next
                // onResume even when the page isn't opened because the top activity already is a
                // NetWebActivity.
                String value = BFYConfig.getOtherParamsForKey("PrivacyPolicy", "");
                SPUtils.getInstance().put("PrivacyPolicy", value);
                if (ActivityUtils.getTopActivity() instanceof NetWebActivity) return;
                // pageValue 2 is sent for the privacy row and 1 for the terms row, the same
                // pairing showVipDialog uses.
                startActivity(new Intent(this, NetWebActivity.class).putExtra("pageValue", 2));
                break;
            case R.id.flTermsOfUse:
                if (ActivityUtils.getTopActivity() instanceof NetWebActivity) return;
                startActivity(new Intent(this, NetWebActivity.class).putExtra("pageValue", 1));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the tag disappears after coming back from the privacy row,
        // whose click stored the matching value.
        privacyPolicyShowState2(viewTag);
    }
}
