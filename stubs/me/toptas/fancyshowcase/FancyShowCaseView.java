// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), the first-run hint overlay.
// show() lays this translucent FrameLayout over the activity's decor view (after the delay when one
// is set), with the title in the given text appearance above or below the focused view. A tap
// anywhere on it removes it and calls DismissListener.onDismiss(id) (id is null: no showOnce id).
// clickableOn is recorded only.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.DismissListener;

/**
 * Unlike the library, which cuts a highlighted circle or rounded rectangle out of the dim layer
 * around the focused view, this stub draws only a flat translucent layer; here the focused view
 * only decides where the title goes, and its position is read when the overlay attaches, not when
 * it is built.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final View clickableView;
    private final String title;
    private final int titleStyle;
    private final int titleGravity;
    private final int delay;
    private final DismissListener dismissListener;
    private final TextView titleView;

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        focusView = b.focusView;
        clickableView = b.clickableView;
        title = b.title;
        titleStyle = b.titleStyle;
        titleGravity = b.titleGravity;
        delay = b.delay;
        dismissListener = b.dismissListener;

        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        setClickable(true);
        setOnClickListener(v -> dismiss());

        titleView = new TextView(b.activity);
        if (titleStyle != 0) {
            setTitleAppearance(titleView, b.activity, titleStyle);
        } else {
            titleView.setTextColor(Color.WHITE);
        }
        titleView.setGravity(titleGravity);
        titleView.setText(title);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView);
    }

    @SuppressWarnings("deprecation")
    private static void setTitleAppearance(TextView view, Context context, int style) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.setTextAppearance(style);
        } else {
            view.setTextAppearance(context, style);
        }
    }

    public void show() {
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::attach, delay);
        } else {
            attach();
        }
    }

    /** Removes the overlay and reports onDismiss. */
    public void hide() {
        dismiss();
    }

    public String getTitle() {
        return title;
    }

    public View getFocusView() {
        return focusView;
    }

    public View getClickableView() {
        return clickableView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    private void attach() {
        if (getParent() != null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        titleView.setLayoutParams(titleParams(decor));
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Below the focused view when it is in the upper half of the screen, above it otherwise. */
    private LayoutParams titleParams(ViewGroup decor) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int screen = decor.getHeight();
        if (focusView == null || screen == 0 || focusView.getHeight() == 0) {
            lp.gravity = Gravity.CENTER;
            return lp;
        }
        int[] at = new int[2];
        focusView.getLocationInWindow(at);
        int top = at[1];
        int bottom = top + focusView.getHeight();
        if ((top + bottom) / 2 < screen / 2) {
            lp.gravity = Gravity.TOP;
            lp.topMargin = bottom;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = Math.max(0, screen - top);
        }
        return lp;
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private View clickableView;
        private String title;
        private int titleStyle;
        private int titleGravity = Gravity.CENTER;
        private int delay;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleStyle(int style, int titleGravity) {
            titleStyle = style;
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder clickableOn(View view) {
            clickableView = view;
            return this;
        }

        public Builder delay(int delayInMillis) {
            delay = delayInMillis;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
