/*
 * Static screen whose content comes entirely from the activity_precautions layout. initView adds
 * nothing, and the back icon finishes the activity after the click is passed to
 * ClickGuard.onClick.
 */
package com.elrinor.cdn.b6g;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.elrinor.cdn.b6g.util.ClickGuard;

public class PrecautionsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_precautions;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
    }

    @OnClick({R.id.ivPageBack})
    public void onClick(View view) {
        ClickGuard.onClick(view);
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
        }
    }
}
