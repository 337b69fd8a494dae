/*
 * RecyclerView adapter for a card detail list in which each row shows a picture, the Chinese name
 * with pinyin, the English name with a phonetic spelling, a collect toggle and a speak button. At
 * most one row is focused at a time; focusPosition and the focused holder track it. The chinese
 * flag records which language half was tapped last, so paint highlights either the Chinese or the
 * English strip of the focused row. Taps go to ItemActionListener, which can repaint rows through
 * focusHolder, updateHolder and updateCollectState.
 */
package com.elrinor.cdn.b6g.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardCategory;

import java.util.List;

public class CardDetailAdapter extends RecyclerView.Adapter<CardDetailAdapter.ViewHolder> {
    public Context context;
    public List<CardCategory> cards;
    public ItemActionListener listener;
    /**
     * Language half to highlight in the focused row; true means Chinese. It is shared by all rows,
     * so a tap on a half in any row changes what the next paint of the focused row highlights.
     */
    public boolean chinese = true;
    /**
     * Holder currently painted as focused, or null. Binding keeps it in step with focusPosition.
     */
    public ViewHolder focused;
    /**
     * Layout position of the focused row; -1 means no row is focused, because no real position is
     * negative.
     */
    public int focusPosition = -1;

    public CardDetailAdapter(Context context, List<CardCategory> cards, ItemActionListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardCategory card = cards.get(position);
        // The image name is looked up as a mipmap resource in this package at run time;
        // getIdentifier returns 0 when no resource has that name.
        holder.ivImg.setImageResource(context.getResources().getIdentifier(card.realmGet$img(), "mipmap", context.getPackageName()));
        holder.tvChinese.setText(card.realmGet$name_ch());
        holder.tvPinyin.setText(card.realmGet$spell_ch());
        holder.tvEnglish.setText(card.realmGet$name_en());
        // The American spelling is shown only when the stored voice_english preference equals
        // "voice_en"; a missing preference reads as the default and falls back to spell_ep.
        boolean american = SPUtils.getInstance().getString("voice_english", "").equals("voice_en");
        holder.tvPhonetic.setText(american ? card.realmGet$spell_ap() : card.realmGet$spell_ep());
        updateCollectState(holder, position);
        holder.ivSpeak.setImageResource(R.mipmap.ic_speak);
        // Rebinding lines focused up with focusPosition. The holder bound to the focused position
        // becomes focused, and a holder recycled onto another position drops the reference, so
        // selectHolder later does not unpaint a row that now shows a different card.
        if (position == focusPosition) focused = holder;
        else if (focused == holder) focused = null;
        paint(context, holder, position == focusPosition);
        holder.llChinese.setOnClickListener(v -> onLanguageClick(holder, true));
        holder.llEnglish.setOnClickListener(v -> onLanguageClick(holder, false));
        // Listeners read getAdapterPosition at tap time rather than capturing position, because
        // the row can move after binding; a negative value means the row has no valid position,
        // and the tap is ignored.
        holder.ivCollect.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p >= 0) listener.onCollectClick(holder, p, cards.get(p));
        });
        holder.ivSpeak.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p >= 0) listener.onSpeakClick(holder, p, cards.get(p));
        });
    }

    /**
     * Stores the tapped half before calling the listener, so any paint that follows the callback
     * highlights that half. Taps on rows without a valid adapter position are dropped.
     */
    private void onLanguageClick(ViewHolder holder, boolean chinese) {
        int p = holder.getAdapterPosition();
        if (p < 0) return;
        this.chinese = chinese;
        listener.onItemSelected(holder, p);
    }

    /**
     * A focused row gets the card_focus background and an unfocused one card_bg. Only a focused
     * row gets card_select on one half, chosen by chinese, and the other half is cleared to
     * transparent. For example, with on true and chinese false, llEnglish is highlighted and
     * llChinese is transparent.
     */
    private void paint(Context context, ViewHolder h, boolean on) {
        h.itemView.setBackgroundColor(ContextCompat.getColor(context, on ? R.color.card_focus : R.color.card_bg));
        int select = ContextCompat.getColor(context, R.color.card_select);
        h.llChinese.setBackgroundColor(on && chinese ? select : Color.TRANSPARENT);
        h.llEnglish.setBackgroundColor(on && !chinese ? select : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public boolean isChinese() {
        return chinese;
    }

    /**
     * Moves focus to h through selectHolder, using the adapter's own context.
     */
    public void focusHolder(ViewHolder h) {
        selectHolder(context, h);
    }

    /**
     * Repaints h as focused without touching focused or focusPosition, for instance after chinese
     * has changed.
     */
    public void updateHolder(ViewHolder h) {
        paint(context, h, true);
    }

    public void updateCollectState(ViewHolder h, int position) {
        h.ivCollect.setImageResource(cards.get(position).realmGet$isCollect() ? R.mipmap.ic_collect_s : R.mipmap.ic_collect_n);
    }

    /**
     * Forgets the focus without repainting, so the old row keeps its highlight until it is bound
     * again.
     */
    public void clearSelection() {
        focused = null;
        focusPosition = -1;
    }

    /**
     * Unpaints the previous focused row unless it is h itself, then stores h and its layout
     * position and paints h. Focusing the same holder twice just repaints it.
     */
    public void selectHolder(Context context, ViewHolder h) {
        if (focused != null && focused != h) paint(context, focused, false);
        focused = h;
        focusPosition = h.getLayoutPosition();
        paint(context, h, true);
    }

    public interface ItemActionListener {
        void onCollectClick(ViewHolder h, int position, CardCategory c);

        void onSpeakClick(ViewHolder h, int position, CardCategory c);

        void onItemSelected(ViewHolder h, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg, ivCollect, ivSpeak;
        public LinearLayout llChinese, llEnglish;
        public TextView tvChinese, tvPinyin, tvEnglish, tvPhonetic;

        public ViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.ivImg);
            ivCollect = view.findViewById(R.id.ivCollect);
            ivSpeak = view.findViewById(R.id.ivSpeak);
            llChinese = view.findViewById(R.id.llChinese);
            llEnglish = view.findViewById(R.id.llEnglish);
            tvChinese = view.findViewById(R.id.tvChinese);
            tvPinyin = view.findViewById(R.id.tvPinyin);
            tvEnglish = view.findViewById(R.id.tvEnglish);
            tvPhonetic = view.findViewById(R.id.tvPhonetic);
        }
    }
}
