/*
 * Full-screen technical-works notice whose only button ends the whole app process by calling
 * System.exit(0).
 */
package com.jalvitra.sumary.past.ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;

public class TechnicalWorkFragment extends Fragment {

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_technical_works, container, false);

        initInterface();

        return v;
    }

    private void initInterface(){
        initExitButton();
    }

    private void initExitButton(){
        ConstraintLayout button = v.findViewById(R.id.button);
        button.setOnClickListener(view -> {
            // Ends the process at once; activity finishing and fragment lifecycle callbacks are
            // not guaranteed to run.
            System.exit(0);
        });
    }
}
