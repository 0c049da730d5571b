/*
 * Moves and stretches a planets backdrop as a scroll offset changes, and keeps each planet image
 * spinning. The constructor records the starting margins and size from the planets_layout child.
 * setOffset turns an offset into a dp shift, which setTopOffset applies to the container on top of
 * those starting values. startAnimation is separate and starts nine endless rotations.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class PlanetsLayout {

    /**
     * Largest shift in dp, reached at offset 0; offset 1 restores the starting layout.
     */
    private final int offsetMargin = 300;

    /**
     * Captured once in the constructor, so every later offset is applied against the same base
     * instead of accumulating.
     */
    private final int startTopMargin;
    private final int startBottomMargin;
    private final int startLeftMargin;
    private final int startRigthMargin;
    private final int startWidth;
    private final int startHeight;


    private Activity context;
    private View container;



    public PlanetsLayout(Activity context, int idLayout){
        this.context = context;
        container = context.findViewById(idLayout);

        ConstraintLayout layout = container.findViewById(R.id.planets_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();

        startTopMargin = layoutParams.topMargin;
        startBottomMargin = layoutParams.bottomMargin;
        startLeftMargin = layoutParams.leftMargin;
        startRigthMargin = layoutParams.rightMargin;
        startWidth = layoutParams.width;
        startHeight = layoutParams.height;

    }

    private void setTopOffset(int offset)  {

        // поддержка высоких разрешений экрана
        float screenRatio = context.getResources().getDisplayMetrics().density;
        // The compound assignment truncates back to int, so 150 dp at density 2 becomes 300 px.
        offset *= screenRatio;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();

        layoutParams.height = startHeight + offset;
        // Height grows by the full shift while the top margin shrinks by an eighth of it. A 300 px
        // shift adds 300 to the height and takes 37 off the top margin, by integer division.
        layoutParams.setMargins(startLeftMargin, startTopMargin - (offset / 8), startRigthMargin, startBottomMargin);




        container.setLayoutParams(layoutParams);
    }


    public void setOffset(float offset) {
        setTopOffset((int)(offsetMargin*(1 - offset)));
    }

    public void startAnimation() {

        int [] images = new int[]{R.id.planet_1, R.id.planet_2, R.id.planet_3, R.id.planet_4, R.id.planet_5, R.id.planet_6, R.id.planet_7, R.id.planet_8, R.id.planet_9};
        // Milliseconds per turn, from 20 to 100 seconds, paired by index with the ids above, so
        // both arrays must keep the same length and order.
        long [] durations = new long[]{40000, 20000, 30000, 60000, 35000, 50000, 80000, 90000, 100000};

        for(int i = 0 ; i < images.length; i++) {
            int id = images[i];
            ImageView planetView = container.findViewById(id);

            long duration = durations[i];

            RotateAnimation rotate = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f ,
                    Animation.RELATIVE_TO_SELF, 0.5f );
            rotate.setDuration(duration);
            // A repeat count of Integer.MAX_VALUE keeps it spinning effectively without end, and
            // the linear interpolator keeps the speed constant through each turn.
            rotate.setRepeatCount(Integer.MAX_VALUE);
            rotate.setInterpolator(new LinearInterpolator());
            planetView.startAnimation(rotate);
        }

    }

}
