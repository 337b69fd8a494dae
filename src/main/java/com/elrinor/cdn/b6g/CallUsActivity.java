package com.elrinor.cdn.b6g;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.util.AboutInfo;
import com.elrinor.cdn.b6g.util.ClickGuard;

public class CallUsActivity extends BaseActivity {
    @BindView(R.id.tvCopyright)
    public TextView tvCopyright;

    @BindView(R.id.tv_email_1)
    public TextView tv_email_1;
    @BindView(R.id.tv_email_2)
    public TextView tv_email_2;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvCopyright.setText(AboutInfo.getCopyright(this));

        tv_email_1.setText(AboutInfo.getEmail(this));
        // Both email views get the same AboutInfo.getEmail value.
        tv_email_2.setText(AboutInfo.getEmail(this));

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

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_us;
    }
}
