/*
 * Launch screen that starts MainActivity from initView and finishes itself at once, so pressing
 * back from MainActivity does not return here.
 */
package com.elrinor.cdn.b6g;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
