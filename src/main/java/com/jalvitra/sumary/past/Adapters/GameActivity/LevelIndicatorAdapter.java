package com.jalvitra.sumary.past.Adapters.GameActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;

/**
 * A row of level places that fill in one by one, the first completedCount of them done. The row
 * starts with COUNT_PLACES places and grows by one place for each level past them.
 */
public class LevelIndicatorAdapter extends RecyclerView.Adapter {

    private static final int COUNT_PLACES = 10;

    private int completedCount = 0;

    /**
     * Kept so the row can scroll to the newest place once it no longer fits.
     */
    private RecyclerView recyclerView;

    /**
     * Fills the next place and redraws it, adding a place when all are filled, then scrolls to it.
     */
    public void setLevelCompleted() {
        completedCount++;
        if (completedCount > COUNT_PLACES) {
            notifyItemInserted(completedCount - 1);
        } else {
            notifyItemChanged(completedCount - 1);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(completedCount - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_level_indicator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Set on every bind because recycled holders keep the previous place's drawable.
        if (position < completedCount) {
            viewHolder.indicator.setImageResource(R.drawable.level_place_done);
        } else {
            viewHolder.indicator.setImageResource(R.drawable.level_place_empty);
        }
    }

    @Override
    public int getItemCount() {
        return Math.max(COUNT_PLACES, completedCount);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView indicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
