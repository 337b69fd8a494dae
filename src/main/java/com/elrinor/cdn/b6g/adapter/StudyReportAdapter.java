/*
 * Read-only list of card groups for a study report. Each row shows the group image, the Chinese
 * and English titles and a study state text derived from the card's fields. No clicks are handled.
 */
package com.elrinor.cdn.b6g.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardDatabase;

import java.util.List;

public class StudyReportAdapter extends RecyclerView.Adapter<StudyReportAdapter.ViewHolder> {
    public Context context;
    public List<CardDatabase> cards;

    public StudyReportAdapter(Context context, List<CardDatabase> cards) {
        this.context = context;
        this.cards = cards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardDatabase card = cards.get(position);
        // The group image is a mipmap resource looked up by name at run time.
        holder.ivGroup.setImageResource(context.getResources().getIdentifier(card.realmGet$group_img(), "mipmap", context.getPackageName()));
        holder.tvTitle.setText(card.realmGet$groupTitle());
        holder.tvTitleEn.setText(card.realmGet$groupTitle_en());
        // The state is checked in order. A studyState of 3 gives learned_all. Otherwise, exactly
        // one studied flag set gives the Chinese-only or English-only text, and both or neither
        // fall back to state_unlearned. For example, studyState 1 with both flags true shows
        // state_unlearned.
        int state = R.string.state_unlearned;
        if (card.realmGet$studyState() == 3) state = R.string.learned_all;
        else if (card.realmGet$isStudiedChinese() && !card.realmGet$isStudiedEnglish()) state = R.string.state_learned_ch;
        else if (card.realmGet$isStudiedEnglish() && !card.realmGet$isStudiedChinese()) state = R.string.state_learned_en;
        holder.tvState.setText(state);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGroup;
        public TextView tvTitle, tvTitleEn, tvState;

        public ViewHolder(View view) {
            super(view);
            ivGroup = view.findViewById(R.id.ivGroup);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTitleEn = view.findViewById(R.id.tvTitleEn);
            tvState = view.findViewById(R.id.tvState);
        }
    }
}
