/*
 * Result screen fragment shown at the end of a game: it inflates its layout, wires three buttons
 * to listeners supplied by the host, and sets up an optional ad-reward block according to type.
 * The host must call setType and the three set...ButtonEvent methods before the view is created,
 * because onCreateView reads them only once; later calls do not reach buttons that already exist.
 * With a reward type, the block counts down and then hides itself.
 */
package com.jalvitra.sumary.past.ui.GameActivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Фрагмент окна игры
 */
public class FinishFragment extends Fragment {
    private View.OnClickListener restartListener;
    private View.OnClickListener adListener;
    private View.OnClickListener exitListener;
    private View rootView;

    /**
     * Selects the reward block: TYPE_NO_AD hides it at creation, TYPE_STAR_COMBO shows a star with
     * "x2", and TYPE_ADD_HP shows a heart with "+1".
     */
    private int type = TYPE_NO_AD;
    public static final int TYPE_NO_AD = 0, TYPE_STAR_COMBO = 1, TYPE_ADD_HP = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finish, container, false);
        initInterface();
        return rootView;
    }

    private void initInterface(){
        initButtonClickListeners();
        initAdButton();
    }

    private void initButtonClickListeners(){
        ConstraintLayout restartButton = rootView.findViewById(R.id.restart_button);
        ConstraintLayout exitButton = rootView.findViewById(R.id.exit_button);
        ConstraintLayout adButton = rootView.findViewById(R.id.ad_button);

        // A null listener leaves the button with no click action.
        restartButton.setOnClickListener(restartListener);
        exitButton.setOnClickListener(exitListener);
        adButton.setOnClickListener(adListener);
    }

    public void setRestartButtonEvent(View.OnClickListener OnClickListener){
        this.restartListener = OnClickListener;
    }

    public void setExitButtonEvent(View.OnClickListener OnClickListener){
        this.exitListener = OnClickListener;
    }

    public void setAdButtonEvent(View.OnClickListener OnClickListener){
        this.adListener = OnClickListener;
    }

    private void initAdButton(){
        if(type == TYPE_NO_AD)
            hideAdLayout();
        else{
            // Any type other than these three still starts the countdown, but the reward image and
            // texts stay as the layout defines them.
            startHideAdButtonTimer();
            ImageView rewardImage = rootView.findViewById(R.id.ad_reward_image);
            TextView rewardText = rootView.findViewById(R.id.ad_reward_text);
            TextView rewardDescription = rootView.findViewById(R.id.ad_reward_description);
            if(type == TYPE_STAR_COMBO){
                rewardImage.setImageResource(R.drawable.ic_bonus_star);
                rewardText.setText("x2");
                rewardDescription.setText(R.string.fragment_finish_game_start_x2);
            }
            else if(type == TYPE_ADD_HP){
                rewardImage.setImageResource(R.drawable.ic_heart);
                rewardText.setText("+1");
                rewardDescription.setText(R.string.fragment_finish_game_save_combo);
            }
        }
    }

    private void startHideAdButtonTimer(){
        // The countdown starts at 7. Each tick shows the current value plus the seconds suffix and
        // then decrements, and the tick that sees a negative value hides the block. Trace: 7
        // appears at once, 0 about seven seconds later, and at about eight seconds the tick for -1
        // hides the block.
        AtomicInteger visibleSeconds = new AtomicInteger();
        visibleSeconds.set(7);
        TextView secondsText = rootView.findViewById(R.id.ad_timer_text);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            // If the fragment is not visible when a tick runs, no further tick is posted, so the
            // countdown stops for good.
            if(isVisible()) {
                int seconds = visibleSeconds.get();
                String text = String.valueOf(seconds) + getString(R.string.fragment_finish_game_sec);
                secondsText.setText(text);
                visibleSeconds.decrementAndGet();
                if(seconds < 0)
                    hideAdLayout();
                else
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Uses INVISIBLE, so the block keeps its space in the layout. It can only be called after
     * onCreateView has set rootView.
     */
    public void hideAdLayout(){
        ConstraintLayout adLayout = rootView.findViewById(R.id.ad_button_layout);
        adLayout.setVisibility(View.INVISIBLE);
    }
}
