// Stand-in for the vendor SDK's base activity: sets the layout, binds ButterKnife and calls the set-up hooks; the real swipe-back gesture is not rebuilt.
package com.bafenyi.zh.bafenyilib.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BFYBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareCreate();
        setContentView(getBaseLayout());
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public abstract void onPrepareCreate();

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    public SwipeBackLayout getSwipeBackLayout() {
        return new SwipeBackLayout();
    }

    public static class SwipeBackLayout {
        public void setEnableGesture(boolean enable) {
        }
    }
}
