/*
 * Lists smiley packs in a RecyclerView, one row per PackSmiles, showing the pack price and up to
 * four of its images. Images are loaded through the pack's getDrawableOfImage with the row's
 * context, and slots beyond the pack's image count are cleared. setPackSmiles swaps the list
 * without a notify, so the caller has to refresh the adapter.
 */
package com.jalvitra.sumary.past.Adapters.ShopActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Shop.PackSmiles;
import com.jalvitra.sumary.past.Interfaces.ClickListener;

import java.util.ArrayList;

public class ShopSmilesAdapter extends RecyclerView.Adapter {

    ArrayList<PackSmiles> smiles = new ArrayList<>();
    private ClickListener completedListener;
    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next bind.
     */
    public void setPackSmiles(ArrayList<PackSmiles> packSmiles){
        this.smiles = packSmiles;
    }
    public ArrayList<PackSmiles> getPackSmiles(){
        return smiles;
    }

    public void setCompletedListener(ClickListener completedListener){
        this.completedListener = completedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cell_sales_smileys, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        ViewHolder holder = (ViewHolder)h;

        PackSmiles packSmiles = smiles.get(position);

        initImages(holder, packSmiles);

        holder.price.setText(packSmiles.getPrice());
    }

    private void initImages(ViewHolder holder, PackSmiles packSmiles){
        Context context = holder.itemView.getContext();

        // Clamps to the four image slots, so a pack with six names fills all four and one with two
        // fills slots 1 and 2.
        int imagesCount = holder.images.length;
        int smilesCount = packSmiles.getNameImages().size();
        if(smilesCount >= imagesCount){
            smilesCount = imagesCount;
        }
        int i = 0;
        for(ImageView image : holder.images){
            if(smilesCount > i){
                image.setImageDrawable(packSmiles.getDrawableOfImage(packSmiles.getName(i), context));
            } else image.setImageDrawable(null);

            i++;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView[] images;
        TextView price;

        public ViewHolder(@NonNull View view) {
            super(view);

            price = view.findViewById(R.id.price);

            images = new ImageView[]{
                    view.findViewById(R.id.img_smile_1),
                    view.findViewById(R.id.img_smile_2),
                    view.findViewById(R.id.img_smile_3),
                    view.findViewById(R.id.img_smile_4)
            };
        }

    }

    @Override
    public int getItemCount() {
        return smiles.size();
    }

    /**
     * Returns the item count, which is one past the last valid index, so three packs give 3.
     */
    public int getLastPos(){
        return getItemCount();
    }
}
