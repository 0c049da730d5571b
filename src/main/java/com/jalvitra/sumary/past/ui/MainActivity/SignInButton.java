/*
 * Sign-in button wrapper: show makes the view visible and starts a pulsing animation on its
 * notification dot, and hide makes it GONE. The click listener is passed straight to the root
 * view. The constructor that takes a View leaves the activity reference null.
 */
package com.jalvitra.sumary.past.ui.MainActivity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.jalvitra.sumary.R;

public class SignInButton {
    /**
     * Кнопка входа в приложение
     */
    private ViewHolder viewHolder;
    private Activity context;

    public SignInButton(Activity context, int rootViewId){
        this.context = context;
        View rootView = context.findViewById(rootViewId);
        viewHolder = new ViewHolder(rootView);
    }

    public SignInButton(View rootView){
        viewHolder = new ViewHolder(rootView);
    }

    public void show(){
        viewHolder.itemView.setVisibility(View.VISIBLE);
        startNotificationAnim();
    }

    private void startNotificationAnim(){
            // Scales the dot from 1x to 2x around its centre every 1000 ms, repeating
            // Integer.MAX_VALUE times. Each call to show starts a new animation in place of the
            // running one.
            Animation anim = new ScaleAnimation(
                    1f, 2f,
                    1f, 2f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Integer.MAX_VALUE);
            viewHolder.notificationIcon.startAnimation(anim);
    }

    public void hide(){
        // Sets visibility only; the dot animation is not cancelled here.
        viewHolder.itemView.setVisibility(View.GONE);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        viewHolder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Empty body; calls have no effect.
     */
    public void startLoadingAnim(){

    }


    class ViewHolder{
        View itemView;
        ImageView notificationIcon;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            notificationIcon = itemView.findViewById(R.id.sign_in_notification_round);
        }
    }
}
