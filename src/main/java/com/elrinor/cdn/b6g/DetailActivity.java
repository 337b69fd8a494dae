/*
 * Shows one group of cards as a horizontally snapping, scaling carousel and plays each card's name
 * as audio when the carousel settles or a speak button is tapped. initView loads the cards from
 * Realm as detached copies, wires the adapter, layout manager and scroll listener, then plays the
 * opening card after a short delay. Collecting a card and opening a test are gated for pro groups:
 * the requested action is kept in mode, viewHolder and category, so the dialog shown after a
 * restore can run it. Both Realm instances and the audio player are released in onDestroy.
 */
package com.elrinor.cdn.b6g;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.leochuan.ScaleLayoutManager;
import com.elrinor.cdn.b6g.adapter.CardDetailAdapter;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.bean.ProVipEvent;

import com.elrinor.cdn.b6g.util.AudioPlayer;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import lib.app.card.main.PayResultListener;
import lib.pay.core.PayManager;
import lib.pay.vip.dialog.VipDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lib.dialog.DialogLayer;

public class DetailActivity extends BaseActivity implements CardDetailAdapter.ItemActionListener, TextToSpeech.OnInitListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;
    public CardDetailAdapter adapter;
    public AudioPlayer audioPlayer;
    public Realm realm;
    public boolean isCollect;
    public CardDatabase cardDatabase;
    public Realm collectionRealm;
    public int cardType;
    public List<CardCategory> categories;
    public String mode;
    public CardDetailAdapter.ViewHolder viewHolder;
    public int currentPosition;
    public CardCategory category;
    /**
     * Fixed A–Z order used to build the letter group one card per letter, so the carousel shows
     * the letters alphabetically.
     */
    public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns only when both arrays are empty; request code 34 reopens the VIP dialog with the
        // product code kept by rememberAndShowVipDialog.
        if (permissions.length <= 0 && grantResults.length <= 0) return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

        if (requestCode == 34) {
            showVipDialog(currentProductCode);
        }
    }

    /**
     * Product code of the last VIP dialog request, kept so the permission callback can show the
     * same dialog again.
     */
    public String currentProductCode;

    /**
     * Stores the code before showing the dialog, so the permission callback can show that same
     * dialog again.
     */
    public void rememberAndShowVipDialog(String s) {
        this.currentProductCode = s;
        showVipDialog(s);
    }

    @Override
    public void onRestore(String restoreProLabel) {
        super.onRestore(restoreProLabel);
        // On a successful restore the VIP flag is stored, a ProVipEvent is posted, the pro welcome
        // dialog opens and any open VIP dialog is closed.
        VipDialogs.restore(this, () -> {
            SPUtils.getInstance().put("isVip", true);
            EventBus.getDefault().post(new ProVipEvent(true));
            showProVipDialog();
            if (vipDialog != null && vipDialog.isShowing()) vipDialog.dismiss();
        });
    }

    @Override
    public void onPurchase(String productCode) {
        super.onPurchase(productCode);
        // The price shown is the "money" value from BFYConfig, with "29.9" passed alongside the
        // key; on confirm the VIP flag is written before the payment starts.
        VipDialogs.showPurchase(DetailActivity.this, BFYConfig.getOtherParamsForKey("money", "29.9"), () -> {
            SPUtils.getInstance().put("isVip", true);
            PayManager.getInstance().getConfig().setGoodCodes(getProLabel());
            PayManager.getInstance().startPay(DetailActivity.this, new PayResultListener(DetailActivity.this));
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The intent extras decide the mode: with isCollect the activity shows the collected cards
        // of cardType, otherwise the group described by cardData.
        cardDatabase = getIntent().getParcelableExtra("cardData");
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        cardType = getIntent().getIntExtra("cardType", 0);
        realm = Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());
        // Only used in collection mode, as the page to open on and to play first.
        int position = getIntent().getIntExtra("currentCollectionPosition", 0);
        tvPageTitle.setText(isCollect ? getString(R.string.collection) : cardDatabase.realmGet$groupTitle());
        collectionRealm = Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());

        RealmQuery<CardCategory> query = realm.where(CardCategory.class);
        RealmResults<CardCategory> cardCategories;
        // Collection mode matches cardType and the isCollect flag; group mode matches the group's
        // card type and both its titles.
        if (isCollect) {
            query.equalTo("cardType", cardType);
            query.equalTo("isCollect", true);
            cardCategories = query.findAll();
        } else {
            Log.i("161625", "initView: " + new Gson().toJson(cardDatabase));
            query.equalTo("cardType", cardDatabase.realmGet$cardType());
            query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
            query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());
            cardCategories = query.findAll();

        }
        if (!isCollect) {
            // For the "字母" group one card per letter is looked up by name_ch in the order of
            // letters, so letters without a card are skipped rather than leaving gaps.
            if (cardDatabase.realmGet$groupTitle().equals("字母")) {
                categories = new ArrayList<>();
                for (String letter : letters) {
                    RealmQuery<CardCategory> cardCategoryRealmQuery = realm.where(CardCategory.class);
                    cardCategoryRealmQuery.equalTo("cardType", cardDatabase.realmGet$cardType());
                    cardCategoryRealmQuery.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                    cardCategoryRealmQuery.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());
                    cardCategoryRealmQuery.equalTo("name_ch", letter);
                    CardCategory cardCategory = cardCategoryRealmQuery.findFirst();
                    if (cardCategory != null) {
                        // copyFromRealm gives unmanaged copies, so toggling isCollect on an item
                        // of categories changes only the list until onCollectClick writes it back
                        // in a transaction.
                        categories.add(realm.copyFromRealm(cardCategory));
                    }
                }
            } else categories = realm.copyFromRealm(cardCategories);
        } else categories = realm.copyFromRealm(cardCategories);

        // With no cards the method stops before the adapter and audioPlayer are created, which is
        // why onDestroy checks audioPlayer for null.
        if (categories.size() == 0) {
            return;
        }
        ScaleLayoutManager layoutManager = new ScaleLayoutManager(DetailActivity.this, SizeUtils.dp2px(8));
        adapter = new CardDetailAdapter(this, categories, this);
        rvContent.setAdapter(adapter);
        // Negative item spacing lets neighbouring cards overlap; min scale 1.0 keeps every card at
        // full size.
        layoutManager.setItemSpace(-30);
        // Infinite scrolling is only turned on with three or more cards.
        layoutManager.setInfinite(categories.size() > 2);
        layoutManager.setMinScale(1.0f);
        layoutManager.setMoveSpeed(1.0f);
        rvContent.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The snap helper makes each fling settle on exactly one card, so the idle state below
        // always has a single current page.
        pagerSnapHelper.attachToRecyclerView(rvContent);

        audioPlayer = new AudioPlayer(null, null, this);
        if (isCollect) {
            rvContent.scrollToPosition(position);
        }

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // currentPosition starts at 0 and holds the last page announced, so settling
                    // again on the same page does not replay its audio.
                    if (currentPosition == layoutManager.getCurrentPosition()) return;
                    currentPosition = layoutManager.getCurrentPosition();
                    if (currentPosition == categories.size() - 1) rvContent.scrollToPosition(currentPosition);
                    // The voice follows the adapter's language: Chinese uses the text-to-speech
                    // URL with name_ch, otherwise the dictionary voice URL with name_en.
                    if (adapter.isChinese()) {
                        audioPlayer.play("https://ss0.baidu.com/6KAZsjip0QIZ8tyhnq/text2audio?tex=" + categories.get(currentPosition).realmGet$name_ch() + "&cuid=dict&lan=ZH&ctp=1&pdt=30&vol=100&spd=4");
                    } else
                        audioPlayer.play("http://dict.youdao.com/dictvoice?audio=" + categories.get(currentPosition).realmGet$name_en());
                    // The holder can be null when the page is not bound yet, so the fallback
                    // derives the child index from the first visible position.
                    CardDetailAdapter.ViewHolder viewHolder = (CardDetailAdapter.ViewHolder) rvContent.findViewHolderForAdapterPosition(currentPosition);
                    if (viewHolder != null) {
                        adapter.focusHolder(viewHolder);
                        adapter.updateHolder(viewHolder);
                    } else {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        CardDetailAdapter.ViewHolder viewHolder1;
                        // Child index is the page minus the first visible page, e.g. page 5 with
                        // first visible 4 gives child 1; a negative difference means the page is
                        // not attached and nothing is focused.
                        if (currentPosition - first >= 0) {
                            //得到要更新的item的view
                            View view = rvContent.getChildAt(currentPosition - first);
                            if (view == null) {
                                Log.i("66666666", "onScrollStateChanged: view为空");
                                return;
                            }
                            //从view中取得holder
                            CardDetailAdapter.ViewHolder holder = (CardDetailAdapter.ViewHolder) rvContent.getChildViewHolder(view);
                            if (holder == null) {
                                Log.i("66666666", "onScrollStateChanged: viewHolder为空");
                                return;
                            }

                            viewHolder1 = (CardDetailAdapter.ViewHolder) rvContent.getChildViewHolder(view);
                            adapter.focusHolder(viewHolder1);
                            adapter.updateHolder(viewHolder1);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        Handler handler = new Handler();
        // The 200 ms delay gives the RecyclerView time to lay out its children before looking one
        // up; the opening card always uses the Chinese voice, whatever the adapter's language.
        handler.postDelayed(() -> {
            audioPlayer.play("https://ss0.baidu.com/6KAZsjip0QIZ8tyhnq/text2audio?tex=" + categories.get(isCollect ? position : 0).realmGet$name_ch() + "&cuid=dict&lan=ZH&ctp=1&pdt=30&vol=100&spd=4");
            // Collection mode opens on the passed position, group mode on page 0; if that view is
            // still not laid out, only the audio plays.
            View view = rvContent.getLayoutManager().findViewByPosition(isCollect ? position : 0);
            if (view == null) return;
            //从view中取得holder
            CardDetailAdapter.ViewHolder holder = (CardDetailAdapter.ViewHolder) rvContent.getChildViewHolder(view);
            if (holder == null) return;
            adapter.focusHolder(holder);
            adapter.updateHolder(holder);
        }, 200);
    }

    @Override
    public void onCollectClick(CardDetailAdapter.ViewHolder viewHolder1, int position, CardCategory category) {
        // Holder and card are kept so the pro welcome dialog can repeat this click after the user
        // becomes VIP.
        this.viewHolder = viewHolder1;
        this.category = category;
        // Pro groups require VIP to collect; otherwise mode is set to "collection" and the preview
        // dialog is shown instead of toggling.
        if (null != cardDatabase && cardDatabase.realmGet$isPro() == 1) {
            if (!ClickGuard.isVip()) {
                mode = "collection";
                showProPreviewDialog(false);
                return;
            }
        }
        // The local copy is flipped first so the UI and toast reflect the new state before the
        // database write.
        categories.get(position).realmSet$isCollect(!category.realmGet$isCollect());
        adapter.updateCollectState(viewHolder1, position);
        if (categories.get(position).realmGet$isCollect()) ToastUtils.showShort(R.string.toast_collection_success);
        else ToastUtils.showShort(R.string.toast_cancel_collection);

        // The stored row is found by cardType, name_ch and name_en; if no row matches, the change
        // stays only in the in-memory list.
        realm.executeTransaction(transactionRealm -> {
            RealmQuery<CardCategory> categoryRealmQuery = realm.where(CardCategory.class);
            categoryRealmQuery.equalTo("cardType", category.realmGet$cardType());
            categoryRealmQuery.equalTo("name_ch", category.realmGet$name_ch());
            categoryRealmQuery.equalTo("name_en", category.realmGet$name_en());
            CardCategory cardCategory = categoryRealmQuery.findFirst();
            if (cardCategory == null) return;
            cardCategory.realmSet$isCollect(categories.get(position).realmGet$isCollect());
        });
    }

    /**
     * 发音按钮点击事件
     */
    @Override
    public void onSpeakClick(CardDetailAdapter.ViewHolder viewHolder1, int position, CardCategory category) {
        if (adapter.isChinese()) { //中音
            // Same voice choice as the scroll listener, but for the tapped card rather than the
            // current page.
            audioPlayer.play("https://ss0.baidu.com/6KAZsjip0QIZ8tyhnq/text2audio?tex=" + category.realmGet$name_ch() + "&cuid=dict&lan=ZH&ctp=1&pdt=30&vol=100&spd=4");
        } else {
            audioPlayer.play("http://dict.youdao.com/dictvoice?audio=" + category.realmGet$name_en());
        }
    }


    /**
     * Required by TextToSpeech.OnInitListener; nothing happens on initialization.
     */
    @Override
    public void onInit(int status) {

    }


    @OnClick({R.id.ivPageBack, R.id.ivExamination})
    public void onClick(View v) {
        ClickGuard.onClick(v);

        final int vId = v.getId();
        // Back closes the activity; the test button follows the same pro gate as collecting, with
        // mode "examination".
        if (vId == R.id.ivPageBack) finish();
        else if (vId == R.id.ivExamination) {
            if (null != cardDatabase && cardDatabase.realmGet$isPro() == 1) {
                if (!ClickGuard.isVip()) {
                    mode = "examination";
                    showProPreviewDialog(true);
                    return;
                }
            }
            showExaminationDialog();
        }
    }

    /**
     * Shown after a successful restore; the begin button resumes whichever action set mode,
     * replaying a collect click by finding the kept card's index in categories.
     */
    public final void showProVipDialog() {
        DialogLayer dialogBuilder = DialogLayer.with(DetailActivity.this);
        dialogBuilder.g(R.layout.dialog_pro_vip);
        dialogBuilder.e(false);
        dialogBuilder.d(false);
        dialogBuilder.a(ContextCompat.getColor(DetailActivity.this, R.color.bg_30000));
        dialogBuilder.m(R.id.tvBeginUse, (dialog, v) -> {
            ClickGuard.onClick(v);
            if (mode.equals("examination")) {
                showExaminationDialog();
            } else if (mode.equals("collection")) {
                onCollectClick(viewHolder, categories.indexOf(category), category);
            }
            dialog.dismiss();
        });
        dialogBuilder.show();
    }

    /**
     * Each button opens the test in its language, "zh" or "en", and closes the dialog.
     */
    public final void showExaminationDialog() {
        DialogLayer dialogBuilder = DialogLayer.with(this);
        dialogBuilder.g(R.layout.dialog_examination);
        dialogBuilder.a(ContextCompat.getColor(this, R.color.bg_30000));
        dialogBuilder.onClickToDismiss(R.id.ivClose);
        dialogBuilder.m(R.id.ivChineseExamination, (dialog, v) -> {
            openExamination("zh");
            ClickGuard.onClick(v);
            dialog.dismiss();
        });
        dialogBuilder.m(R.id.ivEnglishExamination, (dialog, v) -> {
            openExamination("en");
            ClickGuard.onClick(v);
            dialog.dismiss();
        });
        dialogBuilder.show();
    }

    /**
     * isTest swaps the icon, title and text to the card-test variant; the collection variant uses
     * the layout as it stands.
     */
    public final void showProPreviewDialog(boolean isTest) {
        DialogLayer dialogBuilder = DialogLayer.with(this);
        dialogBuilder.g(R.layout.dialog_pro_preview);
        dialogBuilder.a(ContextCompat.getColor(this, R.color.bg_90000));
        dialogBuilder.c((dialog) -> {
            ImageView ivIcon = dialog.j(R.id.ivIcon);
            TextView tvTipTitle = dialog.j(R.id.tvTipTitle);
            TextView tvContent = dialog.j(R.id.tvContent);
            if (isTest) {
                ivIcon.setImageResource(R.mipmap.ic_card_test);
                tvTipTitle.setText(R.string.card_test);
                tvContent.setText(R.string.card_test_content);
            }
        });

        dialogBuilder.m(R.id.tvUpgradeNow, (dialog, v) -> {
            ClickGuard.onClick(v);
            // The product code passed on tells which gated action led to the purchase, test or
            // collection.
            rememberAndShowVipDialog(isTest ? "click_test_buy" : "click_collection_buy");
            dialog.dismiss();
        });
        dialogBuilder.onClickToDismiss(R.id.ivClose);
        dialogBuilder.show();
    }

    /**
     * ExaminationActivity receives the same group, mode flag and card type this screen was opened
     * with, plus the chosen language.
     */
    public final void openExamination(String type) {
        Intent intent = new Intent(DetailActivity.this,
                ExaminationActivity.class);
        intent.putExtra("examination_type", type);
        intent.putExtra("cardDatabase", cardDatabase);
        intent.putExtra("isCollect", isCollect);
        intent.putExtra("cardType", cardType);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both Realm instances were opened in initView; audioPlayer is null if initView returned
        // early on an empty list.
        realm.close();
        collectionRealm.close();
        if (audioPlayer != null) audioPlayer.release();
    }

    @Override
    public void onItemSelected(CardDetailAdapter.ViewHolder viewHolder, int position) {
        // The old selection is cleared and all rows rebound before the tapped holder is selected.
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        adapter.selectHolder(this, viewHolder);
        // Focus goes to the holder at the given position looked up again through the layout
        // manager, returning if that view or holder is not present.
        View view = rvContent.getLayoutManager().findViewByPosition(position);
        if (view == null) return;
        //从view中取得holder
        CardDetailAdapter.ViewHolder holder = (CardDetailAdapter.ViewHolder) rvContent.getChildViewHolder(view);
        if (holder == null) return;
        adapter.focusHolder(holder);
        adapter.updateHolder(holder);
    }

    /**
     * Starts playback once the player reports the media ready.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        audioPlayer.start();
    }
}
