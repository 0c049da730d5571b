/*
 * Shows avatar drawables as list cells and marks the cell at selectedItem with an indicator. A
 * click on any cell forwards the view and its adapter position to clickListener. The adapter never
 * changes selectedItem itself, so the caller decides the selection, calls setSelectedItem and
 * refreshes the affected cells. avatars holds drawable resource ids.
 */
package com.jalvitra.sumary.past.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Interfaces.ClickListener;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter {
    private ClickListener clickListener;
    private ArrayList<Integer> avatars = new ArrayList<>();
    /**
     * It defaults to 0, so the first avatar is marked until the caller sets another. A value
     * outside the list marks no cell.
     */
    private int selectedItem = 0;

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ArrayList<Integer> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<Integer> avatars) {
        // Only the list reference is replaced. No refresh is triggered.
        this.avatars = avatars;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        // The adapter is not notified, so the old and new cells keep their indicator state until
        // they are rebound.
        this.selectedItem = selectedItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_avatar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        int icon = avatars.get(position);
        viewHolder.image.setImageResource(icon);
        // INVISIBLE keeps the indicator's space, so cells do not change size when the selection
        // moves.
        if (position == selectedItem) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView indicator;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            image = itemView.findViewById(R.id.image);

            // The position is read at click time. A null listener makes clicks do nothing.
            itemView.setOnClickListener(v -> {
                if (clickListener!=null){
                    clickListener.onClick(v,getAdapterPosition());
                }
            });
        }
    }
}
