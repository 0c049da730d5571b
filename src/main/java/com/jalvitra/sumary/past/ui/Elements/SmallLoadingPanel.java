/*
 * Drives a small status overlay made of a progress bar, a tinted background image and a text line
 * inside one container view. show makes the overlay visible with a gray tint and the spinner.
 * hideWithSuccess, hideWithFail and the public hideWithAnimate swap the spinner for a message in
 * green, red or gray. They wait one second, fade the container out over one second, then set it to
 * gone and reset it to full opacity. isAnimatePlaying drops further animated hides until the fade
 * ends, while show and hide ignore it.
 */
package com.jalvitra.sumary.past.ui.Elements;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvitra.sumary.R;

public class SmallLoadingPanel {

    private  final String TAG = "SmallLoadingPanel";

    /**
     * Color resource ids, which are resolved to actual colors only when the tint is applied.
     */
    private  final int GRAY_COLOR = R.color.colorGray2;
    private  final int GREEN_COLOR = R.color.colorGreen2;
    private  final int RED_COLOR = R.color.colorRed3;

    /**
     * Looks up the panel's child views once, so later updates do not search the view tree again.
     */
    class ViewHolder {
        View itemView;
        ProgressBar progressBar;
        ImageView background;

        TextView text;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            progressBar = itemView.findViewById(R.id.progress_bar);
            background = itemView.findViewById(R.id.progress_background);

            text = itemView.findViewById(R.id.progress_text);
        }
    }

    private ViewHolder viewHolder;

    /**
     * True from the start of an animated hide until the fade's end callback. While it is true,
     * later animated hides are dropped, so the first message stays.
     */
    private boolean isAnimatePlaying = false;

    public SmallLoadingPanel(View panel) {
        viewHolder = new ViewHolder(panel);
    }

    /*
        Показать
     */

    public void show(String progressText) {
        Log.v("ProgressPanel", "show");

        viewHolder.itemView.setVisibility(View.VISIBLE);
        setText(progressText);
        setBackgroundColor(GRAY_COLOR);
        showProgressBar();
    }

    /*
        Скрыть сразу
     */

    public void hide() {
        // Hides at once but does not cancel a fade already scheduled by an animated hide; that
        // fade still runs and leaves the container gone.
        viewHolder.itemView.setVisibility(View.GONE);
    }

    /*
        Скрыть красиво
     */

    public void hideWithSuccess(String successText) {
        if (!isAnimatePlaying)
            hideWithAnimate(successText, GREEN_COLOR);
    }

    public void hideWithFail(String failText) {
        if (!isAnimatePlaying)
            hideWithAnimate(failText, RED_COLOR);
    }

    public void hideWithAnimate(String message) {
        if (!isAnimatePlaying)
            hideWithAnimate(message, GRAY_COLOR);
    }

    /**
     * Sets the flag first, then shows the message, tint and hidden spinner at once. The fade
     * starts 1000 ms later and lasts 1000 ms, so the panel is fully hidden about 2000 ms after the
     * call.
     */
    private void hideWithAnimate(String message, int badgroundColorResource) {
        isAnimatePlaying = true;

        // A Handler made with no arguments binds to the calling thread's looper, so this must be
        // called on a thread that has one, such as the main thread.
        Handler hideAnimateHandler = new Handler();
        Runnable hideAnimateRunnable = new Runnable() {
            @Override
            public void run() {
                viewHolder.itemView.animate().setDuration(1000).alpha(0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clearing the flag here, and not when the fade is scheduled, keeps a
                        // second animated hide from overlapping the fade in progress.
                        isAnimatePlaying = false;
                        viewHolder.itemView.setVisibility(View.GONE);
                        // Alpha is restored after hiding so that the next show appears fully
                        // opaque.
                        viewHolder.itemView.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        };

        setText(message);
        setBackgroundColor(badgroundColorResource);
        hideProgressBar();
        hideAnimateHandler.postDelayed(hideAnimateRunnable, 1000);
    }

    /*
        Установки
     */

    private void setText(String text) {
        viewHolder.text.setText(text);
    }

    private void setBackgroundColor(int colorResource) {
        Resources resources = viewHolder.background.getResources();
        // Tints the background image with the resolved color instead of replacing its drawable.
        viewHolder.background.setColorFilter(resources.getColor(colorResource));
    }

    /*
        ProgressBar
     */

    private void showProgressBar() {
        Log.v("SmallLoadingPanel", "showProgressBar");
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        Log.v("SmallLoadingPanel", "hideProgressBar");
        viewHolder.progressBar.setVisibility(View.GONE);
    }
}
