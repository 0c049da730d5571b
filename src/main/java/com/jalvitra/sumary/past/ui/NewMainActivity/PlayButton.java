/*
 * Animates a play button made of five rotating rings and an icon, and forwards clicks on the whole
 * button view. The animations start as soon as the object is constructed.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.jalvitra.sumary.R;

public class PlayButton {

    private View view;

    public PlayButton(View view){
        this.view = view;
        startPlayButtonAnim();
    }

    private void startPlayButtonAnim() {

        Context context = view.getContext();

        long [] durations = new long[]{12000, 20000, 20000, 50000, 30000};
        int [] images = new int[]{R.id.play_1, R.id.play_2, R.id.play_3, R.id.play_4, R.id.play_5};
        // Multiplies the 360 degree turn for each ring: 1 turns it clockwise, and -1 would turn it
        // the other way.
        int [] direction = new int[]{1, 1, 1, 1, 1};


        for(int i = 0 ; i < images.length; i++) {
            int id = images[i];
            ImageView ringView = view.findViewById(id);

            long duration = durations[i];
            int angle = 360 * (direction[i]);

            // Each ring turns about its own centre. With no interpolator set, each turn uses the
            // Animation default easing rather than a constant speed.
            RotateAnimation rotate = new RotateAnimation(
                    0, angle,
                    Animation.RELATIVE_TO_SELF, 0.5f ,
                    Animation.RELATIVE_TO_SELF, 0.5f );
            rotate.setDuration(duration);
            rotate.setRepeatCount(Integer.MAX_VALUE);
            ringView.startAnimation(rotate);
        }

        ImageView playIcon = view.findViewById(R.id.play_icon);
        // The icon's motion comes from the play_button_anim resource, not from code here.
        playIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.play_button_anim));

    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
