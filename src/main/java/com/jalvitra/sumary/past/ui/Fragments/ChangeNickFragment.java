/*
 * Lets the user change their name for a fixed diamond price. The text field starts filled with the
 * current name. A save passes a connectivity check and then isValid. It then sets and persists the
 * new name, deducts and persists the diamonds, and removes the fragment. OnFragmentCloseListener
 * is declared here, called from onStop, and also used by ChangeAvatarFragment.
 */
package com.jalvitra.sumary.past.ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.UserInfo.User;

public class ChangeNickFragment extends Fragment{

    private FragmentManager fragmentManager;
    /**
     * Diamonds charged per rename; isValid requires at least this many. For example, 250 diamonds
     * become 150 after a rename, and with 99 the save is refused.
     */
    public static final int CHANGE_NICK_DIAMOND_COST = 100;

    public interface OnFragmentCloseListener{
        void onFragmentClosed();
    }

    private OnFragmentCloseListener closeListener;

    public OnFragmentCloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(OnFragmentCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View v;

    public ChangeNickFragment() {
    }

    public ChangeNickFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_change_name, container, false);

        initInterface();

        return v;
    }

    private void initInterface(){
        initCloseButton();
        initNameEditText();
        initSaveNameButton();
    }

    private void initCloseButton(){
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> hide());
    }

    private void initNameEditText(){
        EditText newNameEditText = v.findViewById(R.id.new_name);
        newNameEditText.setText(Base.getUser().getName());
    }

    private void initSaveNameButton(){
        ConstraintLayout saveButton = v.findViewById(R.id.save_button);
        saveButton.setOnClickListener(view -> {
            // The connectivity check runs before validation, so an offline user sees only the
            // connectivity toast.
            if(!Base.isOnline()){
                Toast.makeText(getContext(), R.string.fragment_change_nick_check_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isValid()){
                saveNewName();
            }
        });
    }

    private void saveNewName(){
        String newName = getName();

        User user = Base.getUser();
        user.setName(newName);
        user.saveNameInDatabase();
        // The diamonds are deducted after the name is saved, and each value is written with its
        // own database call.
        user.setDiamondCount(user.getDiamondCount() - CHANGE_NICK_DIAMOND_COST);
        user.saveDiamondCountToDatabase();

        hide();
    }

    public void hide(){
        getFragmentManager().
                beginTransaction().
                remove(this).
                commit();
    }

    /**
     * Returns the text exactly as typed, without trimming, so leading or trailing spaces count as
     * a different name.
     */
    private String getName(){
        EditText newNameEditText = v.findViewById(R.id.new_name);
        return newNameEditText.getText().toString();
    }


    /**
     * Checks run in this order: an unchanged name shows a toast, too few diamonds shows a toast,
     * and an empty entry returns false with no message. For example, an empty field with 150
     * diamonds passes the first two checks, because it differs from a non-empty current name, and
     * is then rejected silently.
     */
    private boolean isValid(){
        String newNick = getName();
        boolean hasMoney = Base.getUser().getDiamondCount() >= CHANGE_NICK_DIAMOND_COST;
        boolean nickIsChanged = !Base.getUser().getName().equals(newNick);
        boolean nickIsEmpty = newNick.length() == 0;

        if(!nickIsChanged){
            Toast.makeText(getContext(), R.string.fragment_change_nick_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!hasMoney){
            Toast.makeText(getContext(), R.string.fragment_change_nick_havent_diamonds, Toast.LENGTH_SHORT).show();
            return false;
        }

        return !nickIsEmpty;
    }

    /**
     * Runs whenever the fragment stops, including after hide removes it, so the listener is also
     * called when the host only moves to the background.
     */
    @Override
    public void onStop() {
        if(closeListener != null){
            closeListener.onFragmentClosed();
        }
        super.onStop();
    }
}
