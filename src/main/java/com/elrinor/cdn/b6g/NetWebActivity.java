/*
 * Shows one of two bundled HTML pages in a WebView, with a matching title, chosen by the
 * "pageValue" intent extra. The back icon closes the screen. getLayoutId and initView are the
 * BaseActivity overrides that supply the layout and fill it.
 */
package com.elrinor.cdn.b6g;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.util.ClickGuard;

public class NetWebActivity extends BaseActivity {
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.webView)
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // A missing extra defaults to 1, so only an explicit 2 shows the privacy policy; any other
        // value, including 0 or 3, shows the terms of use.
        if (getIntent().getIntExtra("pageValue", 1) == 2) {
            tvPageTitle.setText(R.string.privacy_policy);
            webView.loadUrl("file:///android_asset/privacy.html");
        } else {
            tvPageTitle.setText(R.string.terms_of_use);
            webView.loadUrl("file:///android_asset/terms.html");
        }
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
