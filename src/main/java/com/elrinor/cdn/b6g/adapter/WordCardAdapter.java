/*
 * RecyclerView adapter for card groups of one kind: type 0 rows get the card_word background and
 * any other type gets card_photo. Each row shows the group image and titles, plus a lock icon when
 * the group is pro, the user is not VIP and today is not its trial date. A tap is passed with its
 * card to OnItemSelectListener.
 */
package com.elrinor.cdn.b6g.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardDatabase;
import com.elrinor.cdn.b6g.util.ClickGuard;

import java.util.List;

public class WordCardAdapter extends RecyclerView.Adapter<WordCardAdapter.ViewHolder> {
    public Context context;
    public List<CardDatabase> cards;
    public int type;
    public OnItemSelectListener listener;

    public WordCardAdapter(Context context, List<CardDatabase> cards, int type, OnItemSelectListener listener) {
        this.context = context;
        this.cards = cards;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardDatabase card = cards.get(position);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, type == 0 ? R.color.card_word : R.color.card_photo));
        holder.ivGroup.setImageResource(context.getResources().getIdentifier(card.realmGet$group_img(), "mipmap", context.getPackageName()));
        holder.tvTitle.setText(card.realmGet$groupTitle());
        holder.tvTitleEn.setText(card.realmGet$groupTitle_en());
        // A row is locked only when isPro is 1, ClickGuard.isVip is false and tryUseDate differs
        // from ClickGuard.getToday(). A pro group whose stored trial date equals today therefore
        // shows no lock.
        boolean locked = card.realmGet$isPro() == 1 && !ClickGuard.isVip() && !ClickGuard.getToday().equals(card.realmGet$tryUseDate());
        holder.ivLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The listener receives the adapter position read at tap time and the card captured at
        // bind time. The lock only changes icon visibility, so locked rows still deliver taps and
        // the listener decides what to do with them.
        holder.itemView.setOnClickListener(v -> listener.onItemSelect(holder.getAdapterPosition(), card));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, CardDatabase cardDatabase);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGroup, ivLock;
        public TextView tvTitle, tvTitleEn;

        public ViewHolder(View view) {
            super(view);
            ivGroup = view.findViewById(R.id.ivGroup);
            ivLock = view.findViewById(R.id.ivLock);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTitleEn = view.findViewById(R.id.tvTitleEn);
        }
    }
}
