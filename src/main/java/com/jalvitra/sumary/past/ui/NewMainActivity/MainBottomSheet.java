/*
 * Sizes a bottom sheet as a percentage of the root view's height and changes that height while the
 * user drags between three tabs. init expands the sheet and schedules the 60 percent starting
 * height for the first layout pass. Only after that pass does updateBottomSheet resize the sheet,
 * interpolating between the per-tab percentages in tabHeights by the swipe offset. The last offset
 * seen is kept so each call can tell which way the swipe moves.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvitra.sumary.R;

public class MainBottomSheet {

    //                                   rating, play,  clan
    private static final int[] tabHeights = new int[]{80, 60, 70};

    private boolean canSetSizeNow = false;

    private Activity context;
    private View container;

    /**
     * Starts at -1, so a first call with a non-negative offset takes the increasing-offset branch.
     */
    private float lastOffset = -1;


    public MainBottomSheet(Activity context, int idView){
        this.context = context;
        container = context.findViewById(idView);
        init();
    }

    public int[] getTabHeights() {
        return tabHeights;
    }

    private void init() {


        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(container.findViewById(R.id.bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);


        // установка начальной высоты
        float startPercent = 60;
        setPercentHeight(startPercent);
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback){
        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(container.findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(callback);
    }

    private void setPercentHeight(float percent) {
        final View coordinator = container.getRootView();
        // The root height is zero until layout has run, so the size is applied in the first global
        // layout callback. That callback removes itself so it runs once, then enables
        // setPercentHeightNow.
        coordinator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int coordinatorHeight = coordinator.getHeight();

                // For example, a 1920 px root at 60 percent gives 1920 / 100 * 60 = 1152 px,
                // truncated to int.
                int finalHeight = (int) (coordinatorHeight / 100f * percent);

                View bottomSheet = container.findViewById(R.id.bottom_sheet);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = finalHeight;
                bottomSheet.setLayoutParams(layoutParams);

                canSetSizeNow = true;
            }
        });
    }

    private void setPercentHeightNow(float percent) {
        // Does nothing before the first layout pass, so early swipe updates are dropped rather
        // than sized against a zero height.
        if(canSetSizeNow) {
            final View coordinator = container.getRootView();

            int coordinatorHeight = coordinator.getHeight();

            int finalHeight = (int) (coordinatorHeight / 100f * percent);

            View bottomSheet = container.findViewById(R.id.bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = finalHeight;
            bottomSheet.setLayoutParams(layoutParams);
        }
    }

    /**
     * Moving from tab 0 to tab 1 at offset 0.5 gives 80 + (60 - 80) * 0.5 = 70 percent in either
     * branch. An offset equal to the last one changes nothing.
     */
    public void updateBottomSheet(int selectedPosition, float offset) {

        float p = 1 - offset;

        if(lastOffset < offset){
            // свайп влево, новая вкладка открывается справа
            Log.v("MainBottomSheet", "открывается вкладка справа");

            if(selectedPosition >= 0) {

                Log.v("MainBottomSheet", "next : " + String.valueOf(selectedPosition + 1));
                Log.v("MainBottomSheet", "prev : " + String.valueOf(selectedPosition));

                int deltaHeight = getTabHeight(selectedPosition + 1) - getTabHeight(selectedPosition);
                float height = getTabHeight(selectedPosition) + deltaHeight * offset;

                setPercentHeightNow(height);
            }

        }else if(lastOffset > offset){
            // свайп вправо, новая вкладка открывается слева
            Log.v("MainBottomSheet", "открывается вкладка слева");

            // This branch reads the next tab's height, so it is skipped on the last tab; the other
            // branch relies on getTabHeight clamping instead.
            if(selectedPosition + 1 < getTabCount()) {
                int deltaHeight = getTabHeight(selectedPosition) - getTabHeight(selectedPosition + 1);
                float height = getTabHeight(selectedPosition + 1) + deltaHeight * p;
                setPercentHeightNow(height);
            }

        }


        lastOffset = offset;
    }

    private int getTabCount() {
        return tabHeights.length;
    }

    /**
     * Reads tabHeights, the percentages for the rating, play and clan tabs. Out-of-range positions
     * are clamped to the nearest end, so position 3 yields 70 and -1 yields 80.
     */
    public static int getTabHeight(int position) {
        if(position >= tabHeights.length)
            position = tabHeights.length - 1;

        if(position < 0)
            position = 0;

        return tabHeights[position];

    }
}
