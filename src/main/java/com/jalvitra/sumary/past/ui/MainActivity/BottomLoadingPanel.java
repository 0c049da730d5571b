/*
 * Bottom loading panel bound to an existing activity view. show makes it visible, fills in an
 * image and text from Info, and starts a looping pulse over three indicator dots; one overload
 * also resizes the inner layout to a share of the panel height. The pulse loop runs on a Handler
 * and checks the panel's visibility at each step, so hide only has to set GONE for the loop to
 * stop at its next step.
 */
package com.jalvitra.sumary.past.ui.MainActivity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class BottomLoadingPanel {
    private ViewHolder viewHolder;
    private Activity context;
    private int indicatorIndex = 0; //Индекс в массиве loadingIndicators, отвечающий за текущий обрабатываемый индикатор
    private Handler indicatorAnimHandler;

    public BottomLoadingPanel(Activity context, int rootViewId){
        this.context = context;
        View rootView = context.findViewById(rootViewId);
        viewHolder = new ViewHolder(rootView);
    }

    /**
     * Each call restarts the indicator loop.
     */
    public void show(Info info){
        viewHolder.rootView.setVisibility(View.VISIBLE);
        startIndicatorAnim();
        setInfo(info);
    }

    /**
     * heightInPercent is a percent of the root view height, and 2 is added to it. With a root 1000
     * px tall and 30 passed, the inner layout becomes 32 percent, which is 320 px.
     */
    public void show(Info info, float heightInPercent){
        viewHolder.rootView.setVisibility(View.VISIBLE);
        viewHolder.setPercentHeight(heightInPercent + 2);
        startIndicatorAnim();
        setInfo(info);
    }

    private void setInfo(Info info){
        viewHolder.image.setImageResource(info.imageResourceId);
        viewHolder.text.setText(info.text);
    }

    private void startIndicatorAnim(){
        // Drops any step still queued on the previous handler, so repeated calls to show never run
        // two loops at once.
        if(indicatorAnimHandler != null)
            indicatorAnimHandler.removeCallbacks(indicatorAnimRun);
        indicatorAnimHandler = new Handler();
        indicatorAnimHandler.post(indicatorAnimRun);
    }

    private Runnable indicatorAnimRun = new Runnable() {
        @Override
        public void run() {
            // indicatorIndex is kept across hide and show, so a new show resumes from the dot
            // after the last one that pulsed.
            if(viewHolder.rootView.getVisibility() == View.VISIBLE) {
                ImageView animIndicator = viewHolder.loadingIndicators[indicatorIndex];
                indicatorIndex++;
                // Each dot doubles in size around its centre over 1000 ms, and the next dot starts
                // 900 ms later. Consecutive pulses therefore overlap by 100 ms, and one cycle over
                // the three dots takes 2.7 s.
                Animation anim = new ScaleAnimation(
                        1f, 2f,
                        1f, 2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(1000);
                animIndicator.startAnimation(anim);
                indicatorAnimHandler.postDelayed(indicatorAnimRun, 900);
                // Wraps after the increment, so the index runs 0, 1, 2, 0 and always stays inside
                // the array.
                if (indicatorIndex == viewHolder.loadingIndicators.length)
                    indicatorIndex = 0;
            }
        }
    };

    public void hide(){
        viewHolder.rootView.setVisibility(View.GONE);
    }

    public boolean isOpened(){
        return viewHolder.rootView.getVisibility() == View.VISIBLE;
    }

    public boolean isHidden(){
        return !isOpened();
    }

    public static class Info{
        /**
         * Drawable resource id that is set on the panel image.
         */
        int imageResourceId;
        String text;

        public Info(String text, int imageResourceId) {
            this.text = text;
            this.imageResourceId = imageResourceId;
        }
    }

    class ViewHolder{
        View rootView;

        ConstraintLayout mainLayout;
        ConstraintLayout contentLayout;
        ImageView image;
        TextView text;
        ImageView[] loadingIndicators;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            mainLayout = rootView.findViewById(R.id.loading_layout);
            image = rootView.findViewById(R.id.image_bottom_panel);
            text = rootView.findViewById(R.id.text_bottom_panel);
            loadingIndicators = new ImageView[]{
                    rootView.findViewById(R.id.loading_panel_indicator_1),
                    rootView.findViewById(R.id.loading_panel_indicator_2),
                    rootView.findViewById(R.id.loading_panel_indicator_3)
            };
        }

        private void setPercentHeight(float percent){
            // The height is read on the next global layout pass, after the root has been measured.
            // The listener removes itself first, so it applies only once per call.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = (int) (((float) rootView.getHeight() / 100) * percent);
                            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                            layoutParams.height = height;
                            mainLayout.setLayoutParams(layoutParams);
                        }
                    });
        }

    }
}
