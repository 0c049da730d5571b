/*
 * Pause overlay fragment: before the view is created, the host supplies continue and exit click
 * listeners and an optional close listener. onCreateView attaches the listeners to the buttons,
 * and hide removes the fragment through its fragment manager. Removing the fragment destroys its
 * view, and that is when the close listener is notified.
 */
package com.jalvitra.sumary.past.ui.GameActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.ui.Fragments.ChangeNickFragment;

/**
 * Фрагмент Паузы во время игры
 */
public class PauseFragment extends Fragment {
    private ChangeNickFragment.OnFragmentCloseListener fragmentCloseListener;
    private View rootView;
    private FragmentManager fragmentManager;
    private View.OnClickListener continueListener;
    private View.OnClickListener exitListener;

    public ChangeNickFragment.OnFragmentCloseListener getFragmentCloseListener() {
        return fragmentCloseListener;
    }

    public void setFragmentCloseListener(ChangeNickFragment.OnFragmentCloseListener fragmentCloseListener) {
        this.fragmentCloseListener = fragmentCloseListener;
    }

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment.
     */
    public PauseFragment(){
    }

    public PauseFragment(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pause, container, false);
        initInterface();
        return rootView;
    }

    private void initInterface(){
        initContinueButton();
        initExitButton();
    }

    private void initContinueButton(){
        ConstraintLayout continueButton = rootView.findViewById(R.id.continue_button);
        // The listener is read here, only once, so setContinueButtonEvent must be called before
        // the view is created.
        continueButton.setOnClickListener(continueListener);
    }

    private void initExitButton(){
        ConstraintLayout exitButton = rootView.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(exitListener);
    }

    public void setContinueButtonEvent(View.OnClickListener OnClickListener){
        this.continueListener = OnClickListener;
    }

    public void setExitButtonEvent(View.OnClickListener OnClickListener){
        this.exitListener = OnClickListener;
    }

    public void hide(){
        // Removal destroys the view, so onDestroyView notifies the close listener; the commit is
        // carried out asynchronously.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onDestroyView() {
        // Fires on every view destruction, not only after hide, and runs before the superclass
        // tears down the view.
        if(fragmentCloseListener != null)
            fragmentCloseListener.onFragmentClosed();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
