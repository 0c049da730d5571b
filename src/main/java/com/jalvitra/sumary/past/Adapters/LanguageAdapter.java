/*
 * Lists Language entries, each drawn as a flag bitmap, with an indicator on the row whose position
 * equals selectedItem. The adapter only forwards row taps: the ClickListener receives the tapped
 * view and its adapter position and decides the response. A tap does not change selectedItem by
 * itself.
 */
package com.jalvitra.sumary.past.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Language;
import com.jalvitra.sumary.past.Interfaces.ClickListener;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter{
    /**
     * Starts empty, so getItemCount returns 0 until setLanguages is called.
     */
    private ArrayList<Language> languages=new ArrayList();
    private ClickListener clickListener;

    private int selectedItem=0;

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only stores the index; each row shows the new indicator state the next time it is bound.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    /**
     * Keeps the given list object itself, so later changes to that list appear through the adapter
     * once rows are rebound.
     */
    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_language,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        Language language=languages.get(position);
        Context context=viewHolder.itemView.getContext();
        if(selectedItem==position){
            viewHolder.indicator.setVisibility(View.VISIBLE);
        }else viewHolder.indicator.setVisibility(View.INVISIBLE);
        // The bitmap is fetched from the Language with the row's context on every bind.
        viewHolder.flag.setImageBitmap(language.getIconBitmap(context));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView flag;
        ImageView indicator;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator=itemView.findViewById(R.id.indicator);
            flag=itemView.findViewById(R.id.flag);
            // The whole row is clickable, not just the flag, and a tap does nothing while no
            // listener is set.
            itemView.setOnClickListener(v -> {
                if(clickListener!=null){
                    clickListener.onClick(v,getAdapterPosition());
                }
            });
        }
    }
}
