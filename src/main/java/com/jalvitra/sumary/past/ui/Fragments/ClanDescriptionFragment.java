/*
 * Overlay that shows a clan's description, with a change button that only a leader of that clan
 * sees. The clan is ClanMembersActivity.openedClan when that static field is set, and otherwise
 * the user's own clan from Base. The change button starts CreateClanActivity with the extra "type"
 * and then removes this fragment.
 */
package com.jalvitra.sumary.past.ui.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.ClanMembersActivity;
import com.jalvitra.sumary.past.Activities.CreateClanActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;

public class ClanDescriptionFragment extends Fragment {

    private FragmentManager fragmentManager;

    private View v;

    public ClanDescriptionFragment() {
    }

    public ClanDescriptionFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater comes from the container's context, so the fragment must be added into a
        // container view; a null container would throw here.
        LayoutInflater fragmentInflater = LayoutInflater.from(container.getContext());
        View root = fragmentInflater
                .inflate(R.layout.fragment_clan_description, container, false);

        // v must be set before initInterface, because each init method finds its views through it.
        v = root;
        initInterface();

        return root;
    }

    private void initInterface(){
        initCloseButton();
        initDescription();
        initChangeButton();
    }

    private void initCloseButton(){
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> hide());
    }

    private void initDescription(){
        TextView description = v.findViewById(R.id.description);
        if(ClanMembersActivity.openedClan != null){
            description.setText(ClanMembersActivity.openedClan.getClanInfo().getDescription());
        }else {
            description.setText(Base.getClanInfo().getDescription());
        }
    }

    private void initChangeButton(){
        ConstraintLayout changeButton = v.findViewById(R.id.change_layout);

        boolean userIsLeader = false;

        // Only a leader of the clan shown (as in initDescription) sees the change button.
        Clan shownClan = ClanMembersActivity.openedClan != null ? ClanMembersActivity.openedClan : Base.getClan();
        // Looks up the current user's id among the clan's members using the leader type constant.
        userIsLeader = shownClan.isMemberLeaderOfClan(
                Base.getUser().getId(),
                ClanMember.TYPE_LEADER);

        if(userIsLeader){
            changeButton.setVisibility(View.VISIBLE);
        }else {
            // A GONE view takes no layout space and receives no clicks, so the listener below
            // fires only for leaders.
            changeButton.setVisibility(View.GONE);
        }

        changeButton.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), CreateClanActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

            // The fragment is removed right after the activity is launched, so it is not still
            // showing when the user returns.
            hide();
        });
    }

    private void hide(){
        getFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }
}
