/*
 * Binds a list of MenuItem entries to rows inflated from cell_menu and reports row taps to an
 * OnMenuItemListener as adapter positions. Each bind reads the item at that position and sets the
 * row's icon, icon tint, icon padding scaled by screen density, text colour and label. The click
 * handler reads the listener field at click time, so a listener set or replaced after the rows
 * exist still receives taps.
 */
package com.jalvitra.sumary.past.ui.Elements.PopupMenu;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter{


    private final String TAG = "MenuAdapter";

    /**
     * Held by reference as passed to the constructor. onBindViewHolder reads it by index and
     * getItemCount reports its size.
     */
    private ArrayList<MenuItem> menuItems;

    private OnMenuItemListener listener;

    public OnMenuItemListener getListener() {
        return listener;
    }

    public void setListener(OnMenuItemListener listener) {
        this.listener = listener;
    }

    public MenuAdapter(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_menu, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        ViewHolder vh = (ViewHolder) holder;

        MenuItem item = menuItems.get(position);
        Resources res = vh.icon.getResources();

        vh.icon.setImageResource(item.getIcon());
        // A tint of 0 means no tint. The icon then gets a transparent colour filter, which also
        // replaces any filter left on a recycled row.
        if(item.getIconTint() != 0){
            Log.d(TAG, "onBindViewHolder: item.getIconTint() != -1");
            vh.icon.setColorFilter(res.getColor(item.getIconTint()));
        }else {
            Log.d(TAG, "onBindViewHolder: item.getIconTint() == -1");
            vh.icon.setColorFilter(res.getColor(android.R.color.transparent));
        }
        setIconPadding(vh, item);
        // getTextColor is used as a colour resource id and resolved through Resources.getColor,
        // not applied as a packed colour.
        vh.text.setTextColor(res.getColor(item.getTextColor()));
        vh.text.setText(item.getName());

    }

    /**
     * getPadding supplies four dp values in setPadding order: left, top, right, bottom. Each value
     * is multiplied by the display density and truncated, so 8 dp at density 2.75 gives 22 px and
     * 5 dp gives (int) 13.75 = 13 px.
     */
    private void setIconPadding(ViewHolder vh, MenuItem item){
        DisplayMetrics metrics = vh.icon.getResources().getDisplayMetrics();
        float density = metrics.density;
        vh.icon.setPadding((int) (item.getPadding()[0]*density),
                (int) (item.getPadding()[1]*density),
                (int) (item.getPadding()[2]*density),
                (int) (item.getPadding()[3]*density));
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout root;
        ImageView icon;
        TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);

            // getAdapterPosition can be RecyclerView.NO_POSITION when the row is no longer bound
            // to data, and that value is passed on unchanged.
            root.setOnClickListener(view -> {
                if(listener != null){
                    listener.onItemSelected(getAdapterPosition());
                }
            });
        }
    }
}
