/*
 * Shows a focusable PopupWindow near an anchor view; the window holds a vertical RecyclerView of
 * MenuItem rows and forwards row taps to an OnMenuItemListener. showPopup stores the items and
 * listener first, and then initRecyclerView builds a new MenuAdapter from them. Because of that
 * order, calling setListener after showPopup does not reach an adapter that is already built.
 * setBackgroundColor must be called before showPopup, since the colour is resolved while the
 * layout is built. hide works only after showPopup has created the window.
 */
package com.jalvitra.sumary.past.ui.Elements.PopupMenu;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;

import java.util.ArrayList;

public class PopupMenu {

    private Activity activity;

    private ArrayList<MenuItem> items;
    private OnMenuItemListener listener;
    PopupWindow popup;

    /**
     * A colour resource id. It is resolved with Resources.getColor and applied as a colour filter
     * on the background image.
     */
    private int backgroundColor;

    public OnMenuItemListener getListener() {
        return listener;
    }

    public void setListener(OnMenuItemListener listener) {
        this.listener = listener;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public PopupMenu(Activity activity) {
        this.activity = activity;
    }

    public void showPopup(View root, ArrayList<MenuItem> items, OnMenuItemListener listener){
        this.items = items;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values passed
        // to the PopupWindow.
        View layout = inflater.inflate(R.layout.popup_layout, null);

        initRecyclerView(layout);

        popup = new PopupWindow( layout, WRAP_CONTENT, WRAP_CONTENT );
        popup.setContentView(layout);
        popup.setFocusable(true);

        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // PopupWindow.setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            popup.setElevation(5.0f);
        }

        Point p = new Point();
        p.x = location[0];
        p.y = location[1];

        popup.setBackgroundDrawable(new BitmapDrawable());
        // The offsets are raw pixels added to the anchor's top-left screen corner, not scaled by
        // density. For example, an anchor at (100, 400) places the popup at (130, 430).
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + 30, p.y + 30);
    }

    private void initRecyclerView(View root){
        //setting color for background
        ImageView background = root.findViewById(R.id.background);
        background.setColorFilter(getResources().getColor(backgroundColor));

        //init recycler view
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        MenuAdapter adapter = new MenuAdapter(items);
        adapter.setListener(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                RecyclerView.VERTICAL,
                false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * popup is only assigned in showPopup, so this must be called after showPopup.
     */
    public void hide(){
        if(popup.isShowing()){
            popup.dismiss();
        }
    }

    private Resources getResources(){
        return activity.getResources();
    }
}
