/*
 * Shows a fixed set of color swatches and tracks which one is picked. Each row tints its icon with
 * one entry of colors and shows a selector image only on the row at selectedIndex. Tapping a
 * swatch moves the selection through setSelectedIndex, which redraws the old and new rows. It then
 * calls the optional FlagUpdateListener, which can read the choice back through
 * getSelectedResourse.
 */
package com.jalvitra.sumary.past.Adapters.CreateClanActivity;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Interfaces.FlagUpdateListener;

public class ColorSelectorAdapter extends RecyclerView.Adapter{
    private FlagUpdateListener updateListener;

    public void setUpdateListener(FlagUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Holds color resource IDs, not ARGB values. Each ID is resolved when its row is bound, and
     * the length of this array is the item count.
     */
    public static int[] colors={
      android.R.color.holo_red_dark,
      android.R.color.holo_red_light,
      android.R.color.holo_orange_dark,
      android.R.color.holo_orange_light,
      android.R.color.holo_green_dark,
      android.R.color.holo_green_light,
      android.R.color.holo_blue_dark,
      android.R.color.holo_blue_light,
      android.R.color.holo_blue_bright,
      android.R.color.holo_purple,
      android.R.color.darker_gray
    };

    /**
     * Starts at 0, so the first swatch is selected before any tap.
     */
    private int selectedIndex=0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_color,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Resources resources=viewHolder.icon.getResources();
        viewHolder.icon.setColorFilter(resources.getColor(colors[position]));
        // INVISIBLE rather than GONE keeps the selector's space, so a row has the same size
        // whether it is picked or not.
        if(position==selectedIndex){
            viewHolder.selector.setVisibility(View.VISIBLE);
        }else viewHolder.selector.setVisibility(View.INVISIBLE);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        int lastSelect=this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // Both rows are notified so the old one loses its selector and the new one gains it;
        // picking the same index again just rebinds that row twice.
        notifyItemChanged(lastSelect);
        notifyItemChanged(selectedIndex);
    }

    public int getSelectedResourse(){
        return colors[getSelectedIndex()];
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView selector;
        ImageView icon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selector=itemView.findViewById(R.id.selector);
            icon=itemView.findViewById(R.id.icon);
            icon.setOnClickListener(v -> {
                // The index is stored before the listener runs, so the listener sees the new
                // choice.
                setSelectedIndex(getAdapterPosition());
                if(updateListener!=null){
                    updateListener.onFlagUpdated();
                }
            });
        }
    }
}
