/*
 * Settings menu that routes taps by view id. Back closes the screen, the voice row opens
 * ChooseVoiceActivity and the about row opens AboutActivity; each tap first goes through
 * ClickGuard.onClick.
 */
package com.elrinor.cdn.b6g;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.elrinor.cdn.b6g.util.ClickGuard;

public class SettingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
    }

    @OnClick({R.id.ivPageBack, R.id.flVoice, R.id.flAbout})
    public void onClick(View view) {
        ClickGuard.onClick(view);
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.flVoice:
                // ChooseVoiceActivity is started with the boolean extra isModify set to true,
                // which is the only thing that marks this launch as coming from settings.
                startActivity(new Intent(this, ChooseVoiceActivity.class).putExtra("isModify", true));
                break;
            case R.id.flAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
