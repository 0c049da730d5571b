/*
 * Shows the loss result screen. It inflates its layout, shows the cups lost with a minus sign in
 * front, and gives one shared click listener to both the continue button and the close button.
 */
package com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;

// fragment when user was lose
public class LoseFragment extends Fragment {

    // listener of on click
    private View.OnClickListener listener;

    // main view
    private View v;

    // amount of minus cups
    private int cupCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_multiplayer_lose, container, false);
        // onCreateView reads listener and cupCount only once, so setListener and setCupCount must
        // be called before the view is created. A later call does not change what is shown, and a
        // listener that is still null leaves both buttons without a click handler.
        initInteface();
        return v;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void initInteface() {
        initButton(listener);
        initClose(listener);
        initCupCount();
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    private void initCupCount() {
        TextView cupBonus = v.findViewById(R.id.cup_count);
        // The sign is added here as text, so the count is passed in without it: a cupCount of 15
        // shows as "-15".
        cupBonus.setText("-" + String.valueOf(cupCount));
    }

    private void initButton(View.OnClickListener listener) {
        ConstraintLayout continueBtn = v.findViewById(R.id.button);
        continueBtn.setOnClickListener(listener);
    }

    private void initClose(View.OnClickListener listener) {
        ConstraintLayout close = v.findViewById(R.id.close);
        close.setOnClickListener(listener);
    }
}
