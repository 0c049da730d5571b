/*
 * User info panel on the main screen. show fades the panel in and fills in the avatar, the name,
 * and the star, diamond and cup counts from a User. Tapping the star block toggles the diamond and
 * cup blocks, and the diamond block's visibility serves as the open state. Opening shows the cup
 * block shortly after the diamond one, while closing is immediate.
 */
package com.jalvitra.sumary.past.ui.MainActivity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Managers.AvatarManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;

public class UserInfoPanel {
    /**
     * Панель с информацией о пользователе
     */

    public UserInfoPanel(Activity context, int rootViewId){
        this.context = context;
        // The view is always looked up by R.id.user_info_panel; the rootViewId argument is not
        // read.
        View rootView = context.findViewById(R.id.user_info_panel);
        viewHolder = new ViewHolder(rootView);
    }

    private Activity context;
    private ViewHolder viewHolder;

    public void show(User userData) {
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.itemView.setAlpha(0);
        // Starts from fully transparent, so every show fades in over 300 ms, even when the panel
        // is already visible.
        viewHolder.itemView.animate().alpha(1).setDuration(300).start();
        initInfoToFields(userData);
    }

    private void initInfoToFields(User info){
        // The avatar index is mapped to a drawable through AvatarManager.
        int avatarResource = AvatarManager.getAvatarResource(info.getAvatarIndex());
        String userName = info.getName();
        String starCount = String.valueOf(info.getStarCount());
        String diamondCount = String.valueOf(info.getDiamondCount());
        String cupCount = String.valueOf(info.getCupCount());

        viewHolder.avatar.setImageResource(avatarResource);
        viewHolder.name.setText(userName);
        viewHolder.starCount.setText(starCount);
        viewHolder.diamondCount.setText(diamondCount);
        viewHolder.cupCount.setText(cupCount);

        // Registered again on each show, replacing the previous listener, so only one toggle
        // handler exists at a time.
        viewHolder.starPanel.setOnClickListener((view -> {
                boolean isVisible = viewHolder.diamondPanel.getVisibility() == View.VISIBLE;
                if(isVisible)
                    animateHideProperty();
                else
                    animateShowProperty();

        }));
    }

    private void animateShowProperty(){
        viewHolder.diamondPanel.setVisibility(View.VISIBLE);
        viewHolder.diamondPanel.setAlpha(0);
        viewHolder.diamondPanel.animate().alpha(1).setDuration(200).start();

        // The indicator snaps to 270 degrees and turns to 90 over 100 ms, the same delay after
        // which the cup block appears.
        viewHolder.openIndicator.setRotation(270);
        long delay = 100;
        viewHolder.openIndicator.animate().rotation(90).setDuration(delay).start();

        new Handler().postDelayed(() -> {
            // If the blocks were closed within those 100 ms, the cup block stays hidden instead of
            // appearing on its own.
            if(viewHolder.diamondPanel.getVisibility() != View.VISIBLE)
                return;
            viewHolder.cupPanel.setVisibility(View.VISIBLE);
            viewHolder.cupPanel.setAlpha(0);
            viewHolder.cupPanel.animate().alpha(1).setDuration(200).start();

        }, delay);
    }

    private void animateHideProperty(){
        // Hiding is instant, with no fade, and resets the indicator to its closed angle of 270
        // degrees.
        viewHolder.diamondPanel.setVisibility(View.GONE);
        viewHolder.cupPanel.setVisibility(View.GONE);
        viewHolder.openIndicator.setRotation(270);
    }

    public void hide() {
        viewHolder.itemView.setVisibility(View.GONE);
    }


    class ViewHolder{
        View itemView;

        ImageView avatar;
        TextView name;

        ConstraintLayout starPanel;
        TextView starCount;

        ConstraintLayout diamondPanel;
        TextView diamondCount;

        ConstraintLayout cupPanel;
        TextView cupCount;

        ImageView openIndicator;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.user_name);
            starPanel = itemView.findViewById(R.id.star_panel);
            starCount = itemView.findViewById(R.id.star_count);
            diamondPanel = itemView.findViewById(R.id.diamond_panel);
            diamondCount = itemView.findViewById(R.id.diamond_count);
            cupPanel = itemView.findViewById(R.id.cup_panel);
            cupCount = itemView.findViewById(R.id.cup_count);
            openIndicator = itemView.findViewById(R.id.open_indicator);
        }
    }
}
