package com.jalvitra.sumary.past.ui.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;

/**
 * Blocking screen shown when this build's version is no longer supported. Its only action opens
 * the app's store page; the screen stays, because this build cannot go on.
 */
public class GooglePlayUpdateFragment extends Fragment {

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_google_play_update, container, false);

        initInterface();

        return v;
    }

    private void initInterface(){
        initUpdateButton();
    }

    private void initUpdateButton(){
        ConstraintLayout button = v.findViewById(R.id.button);
        button.setOnClickListener(view -> {
            String appPackageName = getActivity().getPackageName();
            // The Play Store app first; a browser when no app handles market:// links.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }
}
