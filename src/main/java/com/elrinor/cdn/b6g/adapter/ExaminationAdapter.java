/*
 * RecyclerView adapter for a quiz list in which each card hides its word until tapped. A type of
 * "zh" quizzes the Chinese name and pinyin and shows the English name as the hint; any other type
 * quizzes the English name with spell_ep and shows the Chinese name. revealed holds the positions
 * already uncovered. Taps on the learned mark and the speaker go to OnCardActionListener, which
 * can change the row through markLearned, updateStudyView, showPronouncing and resetPronounceView.
 */
package com.elrinor.cdn.b6g.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExaminationAdapter extends RecyclerView.Adapter<ExaminationAdapter.ViewHolder> {
    public Context context;
    public List<CardCategory> cards;
    public String type;
    public OnCardActionListener listener;
    /**
     * Adapter positions whose word has been uncovered. Entries are only added and never removed,
     * so a revealed row stays revealed when it is bound again after scrolling.
     */
    public Set<Integer> revealed = new HashSet<>();

    public ExaminationAdapter(Context context, List<CardCategory> cards, String type, OnCardActionListener listener) {
        this.context = context;
        this.cards = cards;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_examination, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardCategory card = cards.get(position);
        boolean zh = type.equals("zh");
        boolean shown = revealed.contains(position);
        holder.ivImg.setImageResource(context.getResources().getIdentifier(card.realmGet$img(), "mipmap", context.getPackageName()));
        // A hidden word shows "?" and an empty spelling line, while the other-language name in
        // tvOther is shown either way.
        holder.tvWord.setText(!shown ? "?" : zh ? card.realmGet$name_ch() : card.realmGet$name_en());
        holder.tvSpell.setText(!shown ? "" : zh ? card.realmGet$spell_ch() : card.realmGet$spell_ep());
        holder.tvOther.setText(zh ? card.realmGet$name_en() : card.realmGet$name_ch());
        updateStudyView(holder, card);
        // Each bind resets the speaker icon, so a recycled row never keeps the speaking icon from
        // another card.
        resetPronounceView(holder);
        // Tapping the word adds the current position to revealed and rebinds the same holder
        // directly, which redraws the texts and reattaches the listeners without a notify call.
        holder.tvWord.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p < 0) return;
            revealed.add(p);
            onBindViewHolder(holder, p);
        });
        holder.ivLearned.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p < 0) return;
            CardCategory c = cards.get(p);
            // Only the flag for the quizzed language is flipped on the card before the listener is
            // told. The icon is not changed here; showing the new state is left to
            // updateStudyView.
            if (zh) c.realmSet$isStudiedChinese(!c.realmGet$isStudiedChinese());
            else c.realmSet$isStudiedEnglish(!c.realmGet$isStudiedEnglish());
            listener.onStudyChanged(holder, p, c);
        });
        holder.ivPronounce.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            // canPronounce is true only once the word at that position has been revealed.
            if (p >= 0) listener.onPronounce(holder, revealed.contains(p), p, cards.get(p));
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void markLearned(ViewHolder h) {
        // Grows the learned icon to 130% around its centre over 200 ms, and the reverse repeat
        // shrinks it back, about 400 ms in all.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        h.ivLearned.startAnimation(animation);
    }

    public void updateStudyView(ViewHolder h, CardCategory card) {
        // Follows the same language rule as binding: "zh" reads isStudiedChinese and any other
        // type reads isStudiedEnglish.
        boolean learned = type.equals("zh") ? card.realmGet$isStudiedChinese() : card.realmGet$isStudiedEnglish();
        h.ivLearned.setImageResource(learned ? R.mipmap.ic_learned_s : R.mipmap.ic_learned_n);
    }

    public void resetPronounceView(ViewHolder h) {
        h.ivPronounce.setImageResource(R.mipmap.ic_speak);
    }

    public void showPronouncing(ViewHolder h) {
        h.ivPronounce.setImageResource(R.mipmap.ic_speaking);
    }

    public interface OnCardActionListener {
        void onStudyChanged(ViewHolder h, int position, CardCategory c);

        void onPronounce(ViewHolder h, boolean canPronounce, int position, CardCategory c);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg, ivLearned, ivPronounce;
        public TextView tvWord, tvSpell, tvOther;

        public ViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.ivImg);
            ivLearned = view.findViewById(R.id.ivLearned);
            ivPronounce = view.findViewById(R.id.ivPronounce);
            tvWord = view.findViewById(R.id.tvWord);
            tvSpell = view.findViewById(R.id.tvSpell);
            tvOther = view.findViewById(R.id.tvOther);
        }
    }
}
