/*
 * Shows a study report: day count and time in the app read through SPUtils, plus a Realm list of
 * cards for one of two tabs, word cards (cardType 0) or photo cards (cardType 1). handleAction
 * handles clicks and also reloads the list; onResume and the ProVipEvent handler call it with the
 * current tab's id to refresh it. The cards list passed to the adapter is cleared and refilled in
 * place on each reload. Realm is opened once when the view is first built and closed in onDestroy,
 * while EventBus registration follows onCreateView and onDestroyView.
 */
package com.elrinor.cdn.b6g.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.MainActivity;
import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.SettingActivity;
import com.elrinor.cdn.b6g.adapter.StudyReportAdapter;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.bean.ProVipEvent;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyReportFragment extends Fragment {

    @BindView(R.id.ivViewBg)
    public ImageView ivViewBg;

    @BindView(R.id.tvUseDay)
    public TextView tvUseDay;

    @BindView(R.id.tvTotalUseTime)
    public TextView tvTotalUseTime;

    @BindView(R.id.tvReadWord)
    public TextView tvReadWord;

    @BindView(R.id.tvReadPhoto)
    public TextView tvReadPhoto;

    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;

    @BindView(R.id.flBannerAd)
    public FrameLayout flBannerAd;

    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;

    @BindView(R.id.rvContent)
    public RecyclerView rvContent;


    /**
     * Same list instance for the fragment's lifetime; handleAction clears and refills it, so the
     * reference given to the adapter in onCreateView is the one that changes.
     */
    public List<CardDatabase> cards = new ArrayList<>();
    /**
     * Opened in onCreateView and closed only in onDestroy, since the cached rootView and this
     * instance are reused across view re-creations.
     */
    public Realm realm;
    public StudyReportAdapter adapter;

    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;

    @BindView(R.id.tvOpenPro)
    public TextView tvOpenPro;

    @OnClick({R.id.tvOpenPro, R.id.ivSetting, R.id.ivOpenPro, R.id.tvReadWord, R.id.tvReadPhoto})
    public void onClick(View v) {
        ClickGuard.onClick(v);
        handleAction(v.getId());
    }

    @BindView(R.id.ivOpenPro)
    public ImageView ivOpenPro;

    /**
     * 当前选中的卡片类型：0 为单词卡片，1 为图片卡片
     */
    public int cardType;

    @BindView(R.id.viewTag)
    public View viewTag;

    /**
     * Set on first inflation; once non-null, later onCreateView calls return it without
     * re-binding.
     */
    public View rootView;

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view, so binding, opening Realm and creating the adapter run only on
        // the first call. EventBus is registered again, as onDestroyView unregistered it.
        if (rootView != null) {
            EventBus.getDefault().register(this);
            return rootView;
        }
        // 使用 ButterKnife 绑定视图
        rootView = inflater.inflate(R.layout.fragment_study_report, container, false);
        ButterKnife.bind(this, rootView);

        EventBus.getDefault().register(this);
        realm = Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());
        adapter = new StudyReportAdapter(requireContext(), cards);
        rvContent.setAdapter(adapter);
        // Defaults to 0 when the key has never been saved.
        int use_total_day = SPUtils.getInstance().getInt("use_total_day_card", 0);
        tvUseDay.setText(String.valueOf(use_total_day));
        // Stored in milliseconds; getMinute turns it into the value shown.
        long time1 = SPUtils.getInstance().getLong("todayUseTimeApp", 0L);
        tvTotalUseTime.setText(String.valueOf(getMinute(time1)));
        playOpenProAnimation();
        // The banner and its close icon start hidden for every user.
        hideBannerAd();

        // Any scroll of the report hides the pro tip; the check skips the call when it is already
        // GONE.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (tvOpenPro.getVisibility() != View.GONE) {
                tvOpenPro.setVisibility(View.GONE);
            }
        });
        // Read only once, when the view is first built; a later change to the flag is not shown.
        if (MyApplication.hasNewVersion) {
            iv_new_update.setVisibility(View.VISIBLE);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, which runs again on the cached view, so
        // there is one registration per view lifetime.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        // scrollView is null before binding, and isAdded stops scrolling a detached fragment.
        if (scrollView != null && isAdded()) {
            scrollView.scrollTo(0, 0);
        }

    }

    /**
     * Dispatches by view id. For the two tabs it slides the highlight only on a real switch, sets
     * cardType, queries Realm for that type and refills cards, then recolours both labels. It
     * needs realm, which onCreateView opens before onResume first calls this.
     */
    public final void handleAction(int id) {
        switch (id) {
            case R.id.ivOpenPro:
            case R.id.tvOpenPro:
                // "icClickPro" is written only when ClickGuard.isVip() is false. WordCardFragment
                // reads the same key to hide its tip.
                if (!ClickGuard.isVip()) {
                    SPUtils.getInstance().put("icClickPro", true);
                }
                // Hides only the text tip; ivOpenPro stays until VIP status is seen.
                hideOpenProButton();
                ((MainActivity) requireActivity()).onVipDialogShown("008_2.0.0_paid1");
                ((MainActivity) requireActivity()).startPurchaseFlow("009_2.0.0_paid2");

                break;
            case R.id.ivSetting:
                startActivity(new Intent(requireActivity(), SettingActivity.class).putExtra("pageValue", 3));
                break;
            case R.id.tvReadWord:
                // Slides only when switching; re-selecting the same tab, as onResume does, just
                // reloads. Example: from photos (cardType 1) the highlight moves from 50dp to 0.
                if (cardType != 0) {
                    slideBackground(0, SizeUtils.dp2px(50f));
                }
                cardType = 0;
                RealmQuery query = this.realm.where(CardDatabase.class);
                query.equalTo("cardType", 0);
                // isPro ascending puts free cards before pro ones; within each group the most
                // recent updateTime comes first, and WordCardFragment stamps updateTime when a
                // card is opened.
                query.sort(new String[]{"isPro", "updateTime"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING});
                RealmResults<CardDatabase> card1 = query.findAll();
                // Copies the query results into the shared list before notifying the adapter.
                this.cards.clear();
                this.cards.addAll(card1);
                this.adapter.notifyDataSetChanged();
                // The selected tab gets tv_725620 and the other gets tv_F7B500; the photo branch
                // swaps them.
                tvReadPhoto.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tv_F7B500));
                tvReadWord.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tv_725620));
                break;
            case R.id.tvReadPhoto:

                if (cardType != 1) {
                    // Moves the highlight from 0 to 50dp, the photo tab's position.
                    slideBackground(SizeUtils.dp2px(50f), 0);
                }
                cardType = 1;
                RealmQuery query1 = this.realm.where(CardDatabase.class);
                query1.equalTo("cardType", 1);
                query1.sort(new String[]{"isPro", "updateTime"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING});
                RealmResults<CardDatabase> card2 = query1.findAll();
                this.cards.clear();
                this.cards.addAll(card2);
                this.adapter.notifyDataSetChanged();
                tvReadPhoto.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tv_725620));
                tvReadWord.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tv_F7B500));
                break;
        }
    }

    public final void hideOpenProButton() {
        // An INVISIBLE tip is left as it is; only a VISIBLE one becomes GONE.
        if (tvOpenPro.getVisibility() == View.VISIBLE) {
            tvOpenPro.setVisibility(View.GONE);
        }
    }

    public final void hideBannerAd() {
        iv_banner_close.setVisibility(View.GONE);
        flBannerAd.setVisibility(View.GONE);
    }

    public final void playOpenProAnimation() {
        // Width grows from 0 to full while height stays fixed, pivoting on the right edge, so the
        // tip unfolds leftwards from its right side.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                // 起始 X 尺度 0%
                0f,
                // 结束 X 尺度 100%
                1f,
                // 起始 Y 尺度 100%
                1f,
                // 结束 Y 尺度 100%
                1f,
                // 缩放中心点 X 相对于自身
                Animation.RELATIVE_TO_SELF,
                // 缩放中心点 X 位于右边缘
                1f,
                // 缩放中心点 Y 相对于自身
                Animation.RELATIVE_TO_SELF,
                // 缩放中心点 Y 位于 50%
                0.5f);
        // 设置动画时间为500ms
        scaleAnimation.setDuration(500);
        tvOpenPro.startAnimation(scaleAnimation);
    }

    public final void slideBackground(float toX, float fromX) {
        // ivViewBg moves from fromX to toX over 200 ms. The word tab ends at 0 and the photo
        // tab ends at SizeUtils.dp2px(50f).
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivViewBg, "translationX",
                fromX, toX);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Runs on the main thread. The current tab is reloaded and the pro and banner views are hidden
     * whatever data.isVip holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProVipEvent data) {
        Log.e("safasf", "33" + data.isVip);
        // handleAction below reloads the list and notifies the adapter again.
        adapter.notifyDataSetChanged();
        if (cardType == 0) {
            handleAction(R.id.tvReadWord);
        } else {
            handleAction(R.id.tvReadPhoto);

        }
        tvOpenPro.setVisibility(View.GONE);
        ivOpenPro.setVisibility(View.GONE);
        iv_banner_close.setVisibility(View.GONE);
        flBannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the current tab on every resume; cardType starts at 0, so the first resume shows
        // word cards without a slide.
        if (cardType == 0) {
            handleAction(R.id.tvReadWord);
        } else {
            handleAction(R.id.tvReadPhoto);

        }
        // VIP users never see the pro entry points or the banner once resumed.
        if (ClickGuard.isVip()) {
            ivOpenPro.setVisibility(View.GONE);
            tvOpenPro.setVisibility(View.GONE);
            iv_banner_close.setVisibility(View.GONE);
            flBannerAd.setVisibility(View.GONE);
        }
        ((MainActivity) requireActivity()).privacyPolicyShowState(viewTag);
    }

    /**
     * Returns only the minutes-of-hour part, and 0 is reported as 1. Example: 3,725,000 ms → 3725
     * s → 62 min → 62 % 60 = 2. Exactly 3,600,000 ms gives 60 % 60 = 0, shown as 1, and anything
     * under 60,000 ms also shows 1.
     */
    public final int getMinute(long millisTime) {
        int totalSeconds = (int) (millisTime / 1000); // 将毫秒转换为秒
        int totalMinutes = totalSeconds / 60; // 将秒转换为分钟

        int minute = totalMinutes % 60; // 取余得到当前总分钟数中的分钟部分
        if (minute == 0) {
            minute = 1;
        }
        return minute;

    }
}
