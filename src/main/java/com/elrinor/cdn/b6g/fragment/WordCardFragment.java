/*
 * Lists cards of one cardType from Realm and opens DetailActivity for the selected one. Selecting
 * a pro card when ClickGuard.isVip() is false and its tryUseDate is not today shows MainActivity's
 * recharge dialog, while selectedCard keeps that card. A later BuyProSuccessEvent whose type
 * equals successEvent then opens it. Other selections stamp the stored card's updateTime in a
 * transaction before opening it. ProVipEvent toggles the pro tip views and rebuilds the list
 * through loadCards, which also opens realm on first use; onDestroy closes it.
 */
package com.elrinor.cdn.b6g.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.DetailActivity;
import com.elrinor.cdn.b6g.MainActivity;
import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.SettingActivity;
import com.elrinor.cdn.b6g.adapter.WordCardAdapter;
import com.elrinor.cdn.b6g.app.MyApplication;
import com.elrinor.cdn.b6g.bean.BuyProSuccessEvent;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.bean.ProVipEvent;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;

import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordCardFragment extends Fragment implements WordCardAdapter.OnItemSelectListener {
    /**
     * Set on every selection, before the pro check, so it holds the card the recharge dialog was
     * shown for.
     */
    public CardDatabase selectedCard;
    /**
     * Used by loadCards both as the query filter and as the adapter argument.
     */
    public int cardType = 0;
    public String rechargeId = "word";
    public String successEvent = "success_word_card_pro";
    /**
     * Sent as the "pageValue" extra to SettingActivity; StudyReportFragment sends 3.
     */
    public int settingPageValue = 1;

    @Override
    public void onItemSelect(int position, final CardDatabase cardDatabase) {
        selectedCard = cardDatabase;
        ((MainActivity) requireActivity()).onVipDialogDismissed("028_2.0.0_function6");
        // Short-circuit order means tryUseDate is read only for cards with isPro 1 while
        // ClickGuard.isVip() is false. In that case it must be non-null, because equals is called on
        // it.
        if (cardDatabase.realmGet$isPro() == 1 && !ClickGuard.isVip() && !cardDatabase.realmGet$tryUseDate().equals(ClickGuard.getToday())) {
            ((MainActivity) requireActivity()).showRechargeDialog(rechargeId, cardDatabase);
        } else {
            // Reached for free cards, for VIP users, and for a pro card whose tryUseDate equals
            // ClickGuard.getToday().
            Log.i("161625", "onItemSelect: " + cardDatabase.realmGet$childResult());
            // 如果 Fragment 当前未绑定到 Activity，直接返回
            if (!isAdded()) return;
            // Keeps the Realm access on the UI thread, where loadCards opened realm; called from
            // the main thread it runs at once.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the stored record by groupTitle, groupTitle_en and cardType rather
                    // than writing to the passed card; findFirst gives null when nothing matches.
                    RealmQuery query = realm.where(CardDatabase.class);
                    query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                    query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());
                    query.equalTo("cardType", cardDatabase.realmGet$cardType());
                    final CardDatabase first = (CardDatabase) query.findFirst();
                    if (first != null) {
                        // 更新该卡片的最近使用时间
                        realm.executeTransaction(transactionRealm -> first.realmSet$updateTime(System.currentTimeMillis()));
                    }
                    // DetailActivity opens whether or not a stored record was found and updated.
                    startDetailActivity(cardDatabase);
                }
            });
        }
    }


    @BindView(R.id.rvContent)
    public RecyclerView rvContent;

    @BindView(R.id.tvOpenPro)
    public TextView tvOpenPro;

    @BindView(R.id.ivOpenPro)
    public ImageView ivOpenPro;

    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;
    @BindView(R.id.viewTag)
    public View viewTag;
    public Realm realm;
    public RealmResults<CardDatabase> cards;
    public WordCardAdapter adapter;

    public View rootView;

    @OnClick({R.id.tvOpenPro, R.id.ivSetting, R.id.ivOpenPro})
    public void onClick(View v) {
        ClickGuard.onClick(v);
        int id = v.getId();
        // Both pro views run the same flow. "icClickPro" is saved only when ClickGuard.isVip() is
        // false, and onCreateView reads it to keep the tip hidden.
        if (id == R.id.tvOpenPro || id == R.id.ivOpenPro) {
            if (!ClickGuard.isVip()) {
                SPUtils.getInstance().put("icClickPro", true);
            }
            hideOpenProTip();
            ((MainActivity) requireActivity()).onVipDialogDismissed("008_2.0.0_paid1");
            ((MainActivity) requireActivity()).startPurchaseFlow("009_2.0.0_paid2");
            return;
        }
        // Opens settings with this fragment's settingPageValue, 1 by default.
        if (id == R.id.ivSetting) {
            startActivity(new Intent(requireActivity(), SettingActivity.class).putExtra("pageValue", settingPageValue));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view, so binding and loadCards run only on the first call. EventBus is
        // registered again, as onDestroyView unregistered it.
        if (rootView != null) {
            EventBus.getDefault().register(this);
            return rootView;
        }
        // 使用 ButterKnife 绑定视图
        rootView = inflater.inflate(R.layout.fragment_word_card, container, false);
        ButterKnife.bind(this, rootView);

        EventBus.getDefault().register(this);
        loadCards();
        playOpenProAnimation();
        // Any change of scroll state, including start and stop, hides the tip; onScrolled adds
        // nothing.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 重写滑动状态改变时调用的方法
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideOpenProTip();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // getBoolean gives false when the key is missing, so the tip shows until a pro view is
        // tapped.
        boolean icClickPro = SPUtils.getInstance().getBoolean("icClickPro");
        if (icClickPro) {
            hideOpenProTip();
        }
        if (MyApplication.hasNewVersion) {
            iv_new_update.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProVipEvent data) {
        // Unlike StudyReportFragment, this follows data.isVip and shows both tip views again when
        // it is false.
        if (data.isVip) {
            tvOpenPro.setVisibility(View.GONE);
            ivOpenPro.setVisibility(View.GONE);

        } else {
            tvOpenPro.setVisibility(View.VISIBLE);
            ivOpenPro.setVisibility(View.VISIBLE);

        }
        // Rebuilds the query and adapter so each item reflects the new status.
        loadCards();


    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null if loadCards returned early because the fragment was not added.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (ClickGuard.isVip()) {
            ivOpenPro.setVisibility(View.GONE);
            tvOpenPro.setVisibility(View.GONE);
        }
        ((MainActivity) requireActivity()).privacyPolicyShowState(viewTag);
    }

    /**
     * Does nothing while the fragment is detached. Realm is opened only on the first call. Each
     * call replaces cards and builds a new adapter, sorted with free cards first and then by
     * cardUnlockTime, newest first.
     */
    public void loadCards() {
        // 如果 Fragment 当前未绑定到 Activity，直接返回
        if (!isAdded()) return;

        if (realm == null) realm = Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());
        RealmQuery query = this.realm.where(CardDatabase.class);
        query.equalTo("cardType", cardType);
        query.sort(new String[]{"isPro", "cardUnlockTime"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING});
        cards = query.findAll();
        adapter = new WordCardAdapter(requireContext(), cards, cardType, this);
        rvContent.setAdapter(adapter);
    }

    public final void startDetailActivity(CardDatabase cardDatabase) {
        // Nothing starts while the top activity is a DetailActivity. The BuyProSuccessEvent handler starts
        // DetailActivity without this check.
        if (ActivityUtils.getTopActivity() instanceof DetailActivity) {
            return;
        }
        Intent detailIntent = new Intent(requireActivity(), DetailActivity.class);
        detailIntent.putExtra("cardData", cardDatabase);
        startActivity(detailIntent);
    }

    public final void hideOpenProTip() {
        if (tvOpenPro.getVisibility() == View.VISIBLE) {
            tvOpenPro.setVisibility(View.GONE);
        }
    }


    public final void playOpenProAnimation() {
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

    /**
     * Purchases whose type is not successEvent belong to other screens and are ignored; data.type
     * must be non-null for equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyProSuccessEvent data) {
        if (!data.type.equals(successEvent)) {
            return;
        }
        // Null until a card has been selected since the fragment was created.
        if (selectedCard == null) {
            return;
        }

        Intent detailIntent = new Intent(requireActivity(), DetailActivity.class);
        detailIntent.putExtra("cardData", selectedCard);
        startActivity(detailIntent);
    }
}
