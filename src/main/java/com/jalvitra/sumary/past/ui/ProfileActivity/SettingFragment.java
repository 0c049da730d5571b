/*
 * Holds a settings panel as a plain view, not an androidx Fragment. The layout is inflated once in
 * the constructor and attached to or detached from a parent ViewGroup. The isOpened flag makes
 * show and hide idempotent. Callers supply the back, privacy policy and sign-out click handlers,
 * which can be set before show because the view already exists.
 */
package com.jalvitra.sumary.past.ui.ProfileActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class SettingFragment {

    private View v;
    private ViewGroup parent;
    private boolean isOpened = false;
    private Context context;

    public SettingFragment(Context context, ViewGroup parent) {

        this.context = context;
        this.parent = parent;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // attachToRoot is false so that show decides when the view joins the parent.
        v = layoutInflater.inflate(R.layout.fragment_setting, parent, false);
    }

    public void show() {
        // Adding a view that already has a parent throws IllegalStateException, so a repeated show
        // must do nothing.
        if (!isOpened) {
            isOpened = true;
            initInterface();
            parent.addView(v);
        }
    }

    private void initInterface() {
    }

    public void setBackEvent(View.OnClickListener onClickListener) {
        ImageView backIcon = v.findViewById(R.id.back);
        backIcon.setOnClickListener(onClickListener);
    }

    public void setPrivacyPolicyEvent(View.OnClickListener onClickListener) {
        ConstraintLayout privacyPolicyButton = v.findViewById(R.id.privacy_policy);
        privacyPolicyButton.setOnClickListener(onClickListener);
    }

    public void setSignOutEvent(View.OnClickListener onClickListener) {
        ConstraintLayout signOutButton = v.findViewById(R.id.sign_out);

        signOutButton.setOnClickListener(onClickListener);
    }

    public void hide() {
        // Removes the view only when it is attached. The same view is reused on the next show.
        if (isOpened) {
            isOpened = false;
            parent.removeView(v);
        }
    }


    // ============================ Setters and Getters ================================

    public boolean isOpened() {
        return isOpened;
    }
}
