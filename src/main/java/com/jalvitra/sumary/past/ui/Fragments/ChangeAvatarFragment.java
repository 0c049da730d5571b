/*
 * Lists the available avatars horizontally with the current user's avatar preselected, and a tap
 * moves the selection. Saving writes the chosen index to the user and then to the database before
 * the fragment removes itself. The selection exists only inside the AvatarAdapter attached to the
 * list, and saveNewAvatar fetches that adapter back from the RecyclerView. Any removal leads to
 * onStop, which notifies the optional close listener.
 */
package com.jalvitra.sumary.past.ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.AvatarAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AvatarManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;

/**
 * Overlay for picking an avatar. It removes itself through the FragmentManager it was added to and
 * uses ChangeNickFragment's close listener type.
 */
public class ChangeAvatarFragment extends Fragment{

    private FragmentManager fragmentManager;
    private ChangeNickFragment.OnFragmentCloseListener closeListener;

    public ChangeNickFragment.OnFragmentCloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(ChangeNickFragment.OnFragmentCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View v;

    public ChangeAvatarFragment() {
    }

    public ChangeAvatarFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v is the root that every init method and saveNewAvatar use to find views, so it must be
        // assigned before initInterface.
        v = inflater.inflate(R.layout.fragment_change_avatar, container, false);

        initInterface();

        return v;
    }

    private void initInterface(){
        initCloseButton();
        initAvatarList();
        initSaveAvatarButton();
    }

    private void initCloseButton(){
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> hide());
    }

    private void initAvatarList(){
        RecyclerView recyclerView = v.findViewById(R.id.avatar_list);
        final AvatarAdapter adapter = new AvatarAdapter();
        adapter.setAvatars(AvatarManager.getAvatarList());
        // The starting selection is the stored avatar index of the current user from Base.
        adapter.setSelectedItem(Base.getUser().getAvatarIndex());
        adapter.setClickListener((view, position) -> {
            // The tap changes only the adapter's selection, and nothing is stored until the save
            // button is pressed. notifyDataSetChanged rebinds every row so that both the old and
            // the new selection redraw.
            adapter.setSelectedItem(position);
            adapter.notifyDataSetChanged();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initSaveAvatarButton(){
        ConstraintLayout saveButton = v.findViewById(R.id.save_button);
        saveButton.setOnClickListener(view -> {
            saveNewAvatar();
        });
    }

    private void saveNewAvatar(){
        RecyclerView recyclerView = v.findViewById(R.id.avatar_list);
        // The cast holds because initAvatarList attached an AvatarAdapter to this same list.
        AvatarAdapter adapter = (AvatarAdapter) recyclerView.getAdapter();

        User user = Base.getUser();
        // The index is first set on the in-memory user and only then persisted with
        // saveAvatarIndexInDatabase.
        user.setAvatarIndex(adapter.getSelectedItem());
        user.saveAvatarIndexInDatabase();

        hide();
    }

    public void hide(){
        getFragmentManager().
                beginTransaction().
                remove(this).
                commit();
    }

    /**
     * Runs whenever the fragment stops, including after hide removes it. The close listener can
     * therefore also be called when the host only moves to the background.
     */
    @Override
    public void onStop() {
        if(closeListener != null){
            closeListener.onFragmentClosed();
        }
        super.onStop();
    }
}
