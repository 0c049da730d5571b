/*
 * Shows the screen used while the other player's game is still running. It inflates its layout and
 * gives one shared click listener to both the continue button and the close button.
 */
package com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;

// window that user see when another user has not finished game
public class WaitingFragment extends Fragment {

    // listener of on click
    private View.OnClickListener listener;

    // main view
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_multiplayer_waiting, container, false);
        // onCreateView reads listener only once, so setListener must be called before the view is
        // created. A later call does not reach the buttons, and a null listener leaves them
        // without a click handler.
        initInteface();
        return v;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void initInteface() {
        initButton(listener);
        initClose(listener);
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
