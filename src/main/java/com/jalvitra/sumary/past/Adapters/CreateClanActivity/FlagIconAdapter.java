/*
 * Lets the user pick one of a fixed set of flag drawables. Each row shows flagIcons[position] and
 * marks the row at selectedIndex with a selector image. A tap on an icon goes through
 * setSelectedIndex, which redraws the previous and new rows. It then calls the optional
 * FlagUpdateListener, which can fetch the chosen drawable ID through getSelectedResourse.
 */
package com.jalvitra.sumary.past.Adapters.CreateClanActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Interfaces.FlagUpdateListener;

public class FlagIconAdapter extends RecyclerView.Adapter{

    private FlagUpdateListener updateListener;

    public void setUpdateListener(FlagUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Drawable resource IDs in display order. A row's position is its index here, and
     * getSelectedResourse returns one of these IDs.
     */
    public static int[] flagIcons={
      R.drawable.ic_clanflag_1,
      R.drawable.ic_clanflag_2,
      R.drawable.ic_clanflag_3,
      R.drawable.ic_clanflag_4,
      R.drawable.ic_clanflag_5,
      R.drawable.ic_clanflag_6,
      R.drawable.ic_clanflag_7,
      R.drawable.ic_clanflag_8,
      R.drawable.ic_clanflag_9,
      R.drawable.ic_clanflag_10,
      R.drawable.ic_clanflag_11
    };

    /**
     * Index into flagIcons; 0 means the first flag is preselected.
     */
    private int selectedIndex=0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_flag_icon,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.icon.setImageResource(flagIcons[position]);
        // Both branches set the selector state because a recycled holder keeps whatever visibility
        // it had last.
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
        // Notifying the old index clears its selector and notifying the new one shows it; no other
        // rows are redrawn.
        notifyItemChanged(lastSelect);
        notifyItemChanged(selectedIndex);
    }

    public int getSelectedResourse(){
        return flagIcons[getSelectedIndex()];
    }

    @Override
    public int getItemCount() {
        return flagIcons.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView selector,icon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selector=itemView.findViewById(R.id.selector);
            icon=itemView.findViewById(R.id.icon);
            icon.setOnClickListener(v -> {
                // The selection is updated first, so a listener that reads getSelectedResourse
                // gets the tapped flag.
                setSelectedIndex(getAdapterPosition());
                if(updateListener!=null){
                    updateListener.onFlagUpdated();
                }
            });
        }
    }
}
