/*
 * Runs a flashcard quiz over CardCategory records. The cards are either one group named by a
 * CardDatabase passed in the intent, or the collected cards of one cardType. initView loads
 * detached copies of the matching records into cardList and sets up the pager, sounds and players,
 * so it must run before any adapter callback or click. When the adapter reports a study toggle,
 * the flag is written both to the stored record and to the in-memory copy, and then the group's
 * summary flags are recomputed in the separate card-database Realm. The filter button refills
 * cardList with either every card or only the unstudied ones. An examinationType of "zh" selects
 * the Chinese study flags, and any other value selects the English ones.
 */
package com.elrinor.cdn.b6g;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

import com.blankj.utilcode.util.SizeUtils;
import com.leochuan.ScaleLayoutManager;
import com.elrinor.cdn.b6g.adapter.ExaminationAdapter;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.util.AudioPlayer;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.List;

import lib.dialog.DialogLayer;

/**
 * Acts as the listener for three sources: text-to-speech initialisation, which is a no-op, card
 * actions from ExaminationAdapter, and MediaPlayer preparation.
 */
public class ExaminationActivity extends BaseActivity implements TextToSpeech.OnInitListener, ExaminationAdapter.OnCardActionListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;

    @BindView(R.id.rvContent)
    public RecyclerView rvContent;

    @BindView(R.id.ivOnlyWatch)
    public ImageView ivOnlyWatch;

    public ExaminationAdapter adapter;
    public AudioPlayer audioPlayer;
    public CardDatabase cardDatabase;
    /**
     * 测试类型：中文 en
     */
    public String examinationType;
    /**
     * 仅看
     */
    public boolean onlyWatchMode;
    /**
     * 从收藏页进来
     */
    public boolean collectMode;
    /**
     * 如果从收藏页进来，传入一个卡牌类型
     */
    public int cardType;
    /**
     * Opened when the activity object is constructed, before onCreate, using the card Realm
     * configuration. It holds the group summaries (CardDatabase) and is always closed in
     * onDestroy.
     */
    public Realm databaseRealm = Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());
    /**
     * Holds the individual cards. It is opened in initView only after the examination type check
     * passes, so it can still be null when onDestroy runs.
     */
    public Realm cardRealm;
    public RealmResults<CardCategory> queryResults;
    /**
     * Detached copies made with copyFromRealm, so edits here are not persisted by themselves;
     * onStudyChanged writes each change to both this list and the stored record. After initView
     * the list object is never reassigned, only cleared and refilled in place.
     */
    public List<CardCategory> cardList;
    public ScaleLayoutManager layoutManager;

    public MediaPlayer mediaPlayer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_examination;
    }

    /**
     * Prepares the "learned" sound once, synchronously. Because the file is an asset, the player
     * reads a start offset and length from the asset's descriptor instead of a whole file.
     */
    public final void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();

        try {
            AssetFileDescriptor afd = getAssets().openFd("learned.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed as soon as setDataSource returns, before prepare.
            afd.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            // On an IOException the trace is printed and mediaPlayer stays as constructed, without
            // a data source.
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that does not dismiss on its own. Its title is the "collection" string in
     * collect mode, or otherwise the group title from the intent's CardDatabase. Its background
     * image depends on whether the type is "zh" or anything else.
     */
    public final void showLearnedAllDialog() {
        DialogLayer dialog = DialogLayer.with(this);
        dialog.g(R.layout.dialog_learned_all);
        dialog.e(false);
        dialog.a(ContextCompat.getColor(this, R.color.bg_90000));
        dialog.c(dialog1 -> {
            TextView tvCardType = (TextView) dialog1.j(R.id.tvCardType);
            ImageView ivViewBg = (ImageView) dialog1.j(R.id.ivViewBg);

            tvCardType.setText(collectMode ? getString(R.string.collection) : cardDatabase.realmGet$groupTitle());
            ivViewBg.setImageResource(examinationType.equals("zh") ? R.mipmap.ic_learned_all_zh : R.mipmap.ic_learned_all_en);
        });
        // Tapping the tvKnow view dismisses the dialog.
        dialog.onClickToDismiss(R.id.tvKnow, (dialog12, v) -> ClickGuard.onClick(v));
        dialog.show();
    }

    /**
     * Recomputes the group's summary flag for the current language. It counts the group's cards
     * (same cardType, groupTitle and groupTitle_en) whose language flag is still false. The flag
     * becomes true only when that count is zero. Example: with 5 cards of which 4 are studied, the
     * count is 1, so the flag is false; after the fifth is studied the count is 0 and the flag
     * becomes true. This must run after the card's own flag has been committed, otherwise the
     * count would still include that card.
     */
    public final void updateStudyState(CardCategory card) {
        RealmResults<CardCategory> cardCategories;
        if (examinationType.equals("zh")) {
            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
            query.equalTo("cardType", card.realmGet$cardType());
            query.equalTo("groupTitle", card.realmGet$groupTitle());
            query.equalTo("groupTitle_en", card.realmGet$groupTitle_en());
            query.equalTo("isStudiedChinese", false);
            cardCategories = query.findAll();
        } else {
            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
            query.equalTo("cardType", card.realmGet$cardType());
            query.equalTo("groupTitle", card.realmGet$groupTitle());
            query.equalTo("groupTitle_en", card.realmGet$groupTitle_en());
            query.equalTo("isStudiedEnglish", false);
            cardCategories = query.findAll();
        }

        RealmQuery<CardDatabase> query1 = databaseRealm.where(CardDatabase.class);
        query1.equalTo("cardType", card.realmGet$cardType());
        query1.equalTo("groupTitle", card.realmGet$groupTitle());
        query1.equalTo("groupTitle_en", card.realmGet$groupTitle_en());
        CardDatabase database = query1.findFirst();
        // If no summary record exists for this group, nothing is written.
        if (database == null) return;

        databaseRealm.executeTransaction(realm -> {
            if (examinationType.equals("zh")) {
                database.realmSet$isStudiedChinese(cardCategories.size() == 0);
            } else {
                database.realmSet$isStudiedEnglish(cardCategories.size() == 0);
            }
            database.realmSet$updateTime(System.currentTimeMillis());
        });

        // Both language flags are read after the first transaction has committed. When both are
        // true, studyState is set to 3 in a second transaction. Nothing in this method ever lowers
        // studyState again.
        if (database.realmGet$isStudiedEnglish() && database.realmGet$isStudiedChinese()) {
            databaseRealm.executeTransaction(realm -> {
                database.realmSet$studyState(3);
                database.realmSet$updateTime(System.currentTimeMillis());
            });
        }
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * The card passed in is matched to its stored record by cardType, name_ch and name_en, taking
     * the first match. If no record matches, no flag is written and the group summary is not
     * recomputed.
     */
    @Override
    public void onStudyChanged(ExaminationAdapter.ViewHolder viewHolder, int position, CardCategory cardCategory) {
        RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
        query.equalTo("cardType", cardCategory.realmGet$cardType());
        query.equalTo("name_ch", cardCategory.realmGet$name_ch());
        query.equalTo("name_en", cardCategory.realmGet$name_en());
        CardCategory category = query.findFirst();

        if (category == null) return;

        // Inside one transaction, the stored record and the cardList entry at position both
        // receive the flag value from cardCategory. When that value is true, the learned sound
        // plays and the adapter marks the view as learned. The study view is refreshed in either
        // case.
        cardRealm.executeTransaction(realm -> {
            if (examinationType.equals("zh")) {
                category.realmSet$isStudiedChinese(cardCategory.realmGet$isStudiedChinese());

                cardList.get(position).realmSet$isStudiedChinese(cardCategory.realmGet$isStudiedChinese());

                if (cardCategory.realmGet$isStudiedChinese()) {
                    mediaPlayer.start();
                }

                if (cardCategory.realmGet$isStudiedChinese()) {
                    adapter.markLearned(viewHolder);
                }
            } else {
                category.realmSet$isStudiedEnglish(cardCategory.realmGet$isStudiedEnglish());

                cardList.get(position).realmSet$isStudiedEnglish(cardCategory.realmGet$isStudiedEnglish());

                if (cardCategory.realmGet$isStudiedEnglish()) {
                    mediaPlayer.start();
                }

                if (cardCategory.realmGet$isStudiedEnglish()) {
                    adapter.markLearned(viewHolder);
                }
            }

            adapter.updateStudyView(viewHolder, cardCategory);
        });

        // Runs only after the transaction above has committed, so its count of unstudied cards
        // already reflects this change.
        updateStudyState(cardCategory);
    }

    /**
     * Returns immediately when the adapter reports that pronunciation is unavailable. Otherwise it
     * resets and then shows the pronouncing indicator on the holder before requesting audio.
     */
    @Override
    public void onPronounce(ExaminationAdapter.ViewHolder viewHolder, boolean canPronounce, int position, CardCategory cardCategory) {
        if (!canPronounce) return;
        // 开始播放
        adapter.resetPronounceView(viewHolder);
        adapter.showPronouncing(viewHolder);

        // The word comes from cardList at position, not from the cardCategory argument. It is
        // appended as a query parameter: the Chinese name goes to a remote text-to-speech
        // endpoint, and the English name goes to a dictionary pronunciation endpoint.
        if (examinationType.equals("zh")) {
            audioPlayer.play("https://ss0.baidu.com/6KAZsjip0QIZ8tyhnq/text2audio?tex=" + cardList.get(position).realmGet$name_ch() + "&cuid=dict&lan=ZH&ctp=1&pdt=30&vol=100&spd=4");
        } else {
            audioPlayer.play("http://dict.youdao.com/dictvoice?audio=" + cardList.get(position).realmGet$name_en());
        }

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // A missing examination type ends the activity before any Realm is opened here, which is
        // why onDestroy guards cardRealm against null.
        examinationType = getIntent().getStringExtra("examination_type");
        cardDatabase = getIntent().getParcelableExtra("cardDatabase");
        collectMode = getIntent().getBooleanExtra("isCollect", false);
        cardType = getIntent().getIntExtra("cardType", 0);

        if (examinationType == null) {
            finish();
            return;
        }

        cardRealm = Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());

        // Collect mode loads every collected card of the passed cardType and does not need
        // cardDatabase. Otherwise the group given by cardDatabase is required, and the activity
        // finishes if it is absent.
        if (collectMode) {
            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
            query.equalTo("cardType", cardType);
            query.equalTo("isCollect", true);
            queryResults = query.findAll();
            cardList = cardRealm.copyFromRealm(queryResults);
        } else {
            if (cardDatabase == null) {
                finish();
                return;
            }

            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
            query.equalTo("cardType", cardDatabase.realmGet$cardType());
            query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
            query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());

            queryResults = query.findAll();
            cardList = cardRealm.copyFromRealm(queryResults);
        }

        // The counter starts at the first card. With an empty result it reads "1 / 0".
        tvPageTitle.setText(String.format("%s / %s", 1, cardList.size()));

        layoutManager = new ScaleLayoutManager(this, SizeUtils.dp2px(10.0F));
        rvContent.setLayoutManager(layoutManager);
        // Wrap-around paging is enabled only for more than two cards: three cards loop, two do
        // not. A negative item space makes neighbouring cards overlap.
        layoutManager.setInfinite(cardList.size() > 2);
        layoutManager.setItemSpace(-30);
        adapter = new ExaminationAdapter(this, cardList, examinationType, this);
        rvContent.setAdapter(adapter);
        // Snapping settles the pager on one card per fling, so the layout manager's current
        // position refers to a single centred card.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvContent);

        audioPlayer = new AudioPlayer(null, null, this);

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The counter is refreshed only once scrolling has settled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Converts the zero-based position to the displayed counter; for example, position
                // 2 in a set of 5 shows "3 / 5".
                tvPageTitle.setText(String.format("%s / %s", layoutManager.getCurrentPosition() + 1, cardList.size()));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keep the current card in place while the "learned" sound plays
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    rvContent.scrollToPosition(layoutManager.getCurrentPosition());
                }
            }
        });

        // The learned sound is prepared last, after the list and adapter exist.
        initMediaPlayer();
    }

    @OnClick({R.id.ivPageBack, R.id.ivOnlyWatch})
    public void onClick(View v) {
        ClickGuard.onClick(v);

        switch (v.getId()) {
            case R.id.ivPageBack:
                finish();
                break;

            // Toggles between the full card set and only the unstudied cards for the current
            // language. onlyWatchMode is true while the filtered set is shown. It is flipped only
            // at the end, so every early return leaves the mode and icon unchanged.
            case R.id.ivOnlyWatch:
                if (onlyWatchMode) {
                    if (collectMode) {
                        RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                        query.equalTo("cardType", cardType);
                        query.equalTo("isCollect", true);
                        queryResults = query.findAll();

                        // In collect mode, if there are no collected cards at all, the dialog is
                        // shown and the filtered list stays on screen.
                        if (queryResults.size() == 0) {
                            showLearnedAllDialog();
                            return;
                        }

                        cardList.clear();
                        cardList.addAll(cardRealm.copyFromRealm(queryResults));
                    } else {
                        RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                        query.equalTo("cardType", cardDatabase.realmGet$cardType());
                        query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                        query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());

                        queryResults = query.findAll();

                        // The check for unstudied cards here filters by cardType and groupTitle
                        // only. If none are found, the dialog is shown, but the full list is still
                        // restored and the toggle completes.
                        if (examinationType.equals("zh")) {
                            RealmQuery<CardCategory> query1 = cardRealm.where(CardCategory.class);
                            query1.equalTo("cardType", cardDatabase.realmGet$cardType());
                            query1.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                            query1.equalTo("isStudiedChinese", false);

                            if (query1.findAll().size() == 0) {
                                showLearnedAllDialog();
                            }
                        } else {
                            RealmQuery<CardCategory> query1 = cardRealm.where(CardCategory.class);
                            query1.equalTo("cardType", cardDatabase.realmGet$cardType());
                            query1.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                            query1.equalTo("isStudiedEnglish", false);
                            if (query1.findAll().size() == 0) {
                                showLearnedAllDialog();
                            }
                        }

                        cardList.clear();
                        cardList.addAll(cardRealm.copyFromRealm(queryResults));
                    }
                    ivOnlyWatch.setImageResource(R.mipmap.ic_only_watch_study_n);
                } else {
                    // Switching to filtered mode keeps only cards whose language flag is false. If
                    // none remain, the dialog is shown and the current list is kept.
                    if (collectMode) {
                        // 从收藏页来的，审核未学习
                        if (examinationType.equals("zh")) {
                            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                            query.equalTo("cardType", cardType);
                            query.equalTo("isStudiedChinese", false);
                            query.equalTo("isCollect", true);
                            queryResults = query.findAll();
                        } else {
                            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                            query.equalTo("cardType", cardType);
                            query.equalTo("isStudiedEnglish", false);
                            query.equalTo("isCollect", true);
                            queryResults = query.findAll();
                        }

                        if (queryResults.size() == 0) {
                            showLearnedAllDialog();
                            return;
                        }

                        cardList.clear();
                        cardList.addAll(cardRealm.copyFromRealm(queryResults));
                    } else {
                        if (examinationType.equals("zh")) {
                            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                            query.equalTo("cardType", cardDatabase.realmGet$cardType());
                            query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                            query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());
                            query.equalTo("isStudiedChinese", false);

                            queryResults = query.findAll();
                        } else {

                            RealmQuery<CardCategory> query = cardRealm.where(CardCategory.class);
                            query.equalTo("cardType", cardDatabase.realmGet$cardType());
                            query.equalTo("groupTitle", cardDatabase.realmGet$groupTitle());
                            query.equalTo("groupTitle_en", cardDatabase.realmGet$groupTitle_en());
                            query.equalTo("isStudiedEnglish", false);
                            queryResults = query.findAll();
                        }

                        if (queryResults.size() == 0) {
                            showLearnedAllDialog();
                            return;
                        }

                        cardList.clear();
                        cardList.addAll(cardRealm.copyFromRealm(queryResults));
                    }

                    ivOnlyWatch.setImageResource(R.mipmap.ic_only_watch_study_s);
                }

                // Applies to either direction: the wrap-around rule is recomputed for the new
                // size, the counter is reset, and the view returns to the first card.
                layoutManager.setInfinite(cardList.size() > 2);
                tvPageTitle.setText(String.format("%s / %s", 1, cardList.size()));
                adapter.notifyDataSetChanged();
                rvContent.scrollToPosition(0);
                onlyWatchMode = !onlyWatchMode;

                break;
        }
    }

    /**
     * Releases everything the activity opened: both Realms and both players. mediaPlayer is also
     * nulled, so the null check in the scroll listener skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        databaseRealm.close();
        if (cardRealm != null) cardRealm.close();
        if (audioPlayer != null) audioPlayer.release();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        audioPlayer.start();
    }
}
