/*
 * Lists the collected cards of one type from Realm, with two tabs: tvWord selects cardType 0 and
 * tvPhoto selects 1. loadCards runs on every resume and every tab tap. It opens the Realm lazily,
 * queries cards with the chosen cardType and isCollect true, then refreshes the inner
 * CollectionAdapter, the empty label and the tab colours. The adapter reads the fragment's cards
 * field directly, and a row tap opens DetailActivity with the type and position. The Realm stays
 * open until onDestroy.
 */
package com.elrinor.cdn.b6g.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.DetailActivity;
import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {
    @BindView(R.id.tvWord)
    public TextView tvWord;
    @BindView(R.id.tvPhoto)
    public TextView tvPhoto;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;
    @BindView(R.id.tvEmpty)
    public TextView tvEmpty;
    /**
     * Starts at 0, so the word tab is the one loaded first.
     */
    public int cardType;
    /**
     * Opened by the first loadCards and reused until onDestroy closes it; the query results are
     * Realm objects belonging to this instance.
     */
    public Realm realm;
    /**
     * Replaced with a new query result on each load. The adapter reads this field at bind time, so
     * it is reassigned before notifyDataSetChanged.
     */
    public List<CardCategory> cards = new ArrayList<>();
    public CollectionAdapter adapter = new CollectionAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        ButterKnife.bind(this, view);
        // The adapter is attached while cards is still the empty list, so no rows show until
        // onResume loads them.
        rvContent.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed in onDestroy rather than onDestroyView, so one Realm instance serves every view
        // the fragment recreates.
        if (realm != null) realm.close();
    }

    @OnClick({R.id.tvWord, R.id.tvPhoto})
    public void onClick(View view) {
        ClickGuard.onClick(view);
        switch (view.getId()) {
            case R.id.tvWord:
                cardType = 0;
                break;
            case R.id.tvPhoto:
                cardType = 1;
                break;
        }
        // Runs after every tap, even on the tab already selected, which simply repeats the query.
        loadCards();
    }

    public void loadCards() {
        // Uses the category Realm configuration from ResourceHolder, and only when no instance is
        // open yet.
        if (realm == null) realm = Realm.getInstance(ResourceHolder.getInstance().getCategoryRealmConfig());
        cards = realm
                .where(CardCategory.class)
                .equalTo("cardType", cardType)
                .equalTo("isCollect", true)
                .findAll();
        adapter.notifyDataSetChanged();
        // The empty label appears only when no cards of this type are collected.
        tvEmpty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        // The active tab gets the tv_ff8839 colour and the other tab gets tv_b2.
        tvWord.setTextColor(ContextCompat.getColor(requireContext(), cardType == 0 ? R.color.tv_ff8839 : R.color.tv_b2));
        tvPhoto.setTextColor(ContextCompat.getColor(requireContext(), cardType == 1 ? R.color.tv_ff8839 : R.color.tv_b2));
    }

    public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CardCategory card = cards.get(position);
            ImageView ivImg = holder.itemView.findViewById(R.id.ivImg);
            TextView tvName = holder.itemView.findViewById(R.id.tvName);
            // Resolves the card's image name to a mipmap id in this package at bind time.
            ivImg.setImageResource(getResources().getIdentifier(card.realmGet$img(), "mipmap", requireContext().getPackageName()));
            tvName.setText(card.realmGet$name_ch() + " " + card.realmGet$name_en());
            // The intent carries isCollect true, the cardType read at tap time and the position
            // captured when the row was bound.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireActivity(), DetailActivity.class)
                    .putExtra("isCollect", true)
                    .putExtra("cardType", cardType)
                    .putExtra("currentCollectionPosition", position)));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
