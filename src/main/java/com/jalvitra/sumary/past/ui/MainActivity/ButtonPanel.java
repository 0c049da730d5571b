/*
 * Wrapper around the main screen's button panel view that shows or hides the panel and shows a
 * count badge on the profile button. Either constructor may be used; the one that takes a View
 * leaves the activity reference null.
 */
package com.jalvitra.sumary.past.ui.MainActivity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class ButtonPanel {
    /**
     * Панель кнопок
     */
    private ViewHolder viewHolder;
    private Activity context;

    public ButtonPanel(Activity context, int rootViewId){
        this.context = context;
        View rootView = context.findViewById(rootViewId);
        viewHolder = new ViewHolder(rootView);
    }

    public ButtonPanel(View rootView){
        viewHolder = new ViewHolder(rootView);
    }

    public void show(){
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // GONE, so the panel gives up its layout space.
        viewHolder.itemView.setVisibility(View.GONE);
    }

    /**
     * Zero hides the badge; any other value, negative ones included, shows the badge with that
     * number. The badge views are looked up on each call.
     */
    public void setProfileNotification(int notificationCount){
        ConstraintLayout notificationLayout = viewHolder.itemView.findViewById(R.id.profile_notification);
        TextView notificationText = viewHolder.itemView.findViewById(R.id.profile_notification_text);
        if(notificationCount == 0)
            notificationLayout.setVisibility(View.GONE);
        else{
            notificationLayout.setVisibility(View.VISIBLE);
            notificationText.setText(String.valueOf(notificationCount));
        }
    }

    class ViewHolder{
        View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
