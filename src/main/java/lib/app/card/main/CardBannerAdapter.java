/*
 * Banner adapter that turns each CardCategory into a slide showing its image and a two-language
 * name; onCreateHolder inflates the item layout into a Holder, and onBindView fills that Holder
 * from the card at the given position.
 */
package lib.app.card.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.CardCategory;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CardBannerAdapter extends BannerAdapter<CardCategory, CardBannerAdapter.Holder> {
    public Context context;

    public CardBannerAdapter(Context context, List<CardCategory> cards) {
        super(cards);
        this.context = context;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's RecyclerView adds the item view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_card_banner, parent, false));
    }

    @Override
    public void onBindView(Holder holder, CardCategory data, int position, int size) {
        // The card stores an image name rather than an id, so the mipmap is looked up by name at
        // bind time; getIdentifier returns 0 when no mipmap has that name.
        holder.ivImg.setImageResource(context.getResources().getIdentifier(data.realmGet$img(), "mipmap", context.getPackageName()));
        // e.g. name_ch 苹果 and name_en apple give the label "苹果 apple".
        holder.tvName.setText(data.realmGet$name_ch() + " " + data.realmGet$name_en());
    }

    /**
     * Finds the two views once per inflated item, so binding does no view search.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView ivImg;
        public TextView tvName;

        public Holder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.ivImg);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
