/*
 * Hosts the clan tab of the main screen and picks one of three panels from the state in Base. With
 * no user it shows a sign-in prompt; a user without a clan gets the panel with create and join
 * actions; a user in a clan gets the clan panel filled with clan data. onCreateView inflates the
 * layout and builds both panel wrappers and the bottom rating and members buttons, and onStart and
 * onAuthCompleted rerun onUpdate to choose the panel. The loading callbacks let the activity push
 * clan info and member data as they arrive. The show, hide and load methods return early until the
 * view exists, so calls made before onCreateView have no effect.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.ClanMembersActivity;
import com.jalvitra.sumary.past.Activities.ClanRatingActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.ui.NewMainActivity.ClanFragments.AuthWithClanPanel;
import com.jalvitra.sumary.past.ui.NewMainActivity.ClanFragments.AuthWithoutClanFragment;

public class ClanFragment extends Fragment {
    private View v;

    private AuthWithoutClanFragment authWithoutClanFragment;
    private AuthWithClanPanel authWithClanPanel;

    private final String TAG = "ClanFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_new_main3, container, false);
        initInterface();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        onUpdate();
    }

    /**
     * The wrappers must exist before any show or hide method runs, because those methods use
     * authWithoutClanFragment and authWithClanPanel as soon as v is set.
     */
    private void initInterface() {
        initAuthWithoutClanPanel();
        initAuthWithClanPanel();

        initBottomButtonPanel();
    }

    private void initBottomButtonPanel() {
        ConstraintLayout clanRatingButton = v.findViewById(R.id.clan_rating);
        ConstraintLayout clanMembersButton = v.findViewById(R.id.clan_members);

        // The members screen opens only after member data has loaded; earlier taps do nothing. The
        // clan is handed over through a static setter on ClanMembersActivity, not through the
        // intent.
        clanMembersButton.setOnClickListener(view -> {
            Clan clan = Base.getClan();
            if(clan.isClanMembersLoaded()) {
                Intent intent = new Intent(getContext(), ClanMembersActivity.class);
                ClanMembersActivity.setOpenedClan(Base.getClan());
                startActivity(intent);
            }
        });

        clanRatingButton.setOnClickListener(view -> startActivity(new Intent(getContext(), ClanRatingActivity.class)));
    }

    private void initAuthWithoutClanPanel() {
        authWithoutClanFragment = new AuthWithoutClanFragment(v.findViewById(R.id.auth_without_clan));
    }

    private void initAuthWithClanPanel() {
        // getActivity() is cast to NewMainActivity here, during onCreateView, so this fragment
        // must be attached to that activity type.
        authWithClanPanel = new AuthWithClanPanel(v.findViewById(R.id.auth_with_clan), getRootActivity());
    }

    /**
     * hideNonAuthPanel also makes the bottom button panel visible, so every show method that calls
     * hideAll starts with those buttons shown. showNonAuthPanel then hides them itself.
     */
    private void hideAll() {
        hideNonAuthPanel();
        hideAuthWithoutClanPanel();
        hideAuthWithClanPanel();
    }

    public void hideNonAuthPanel() {
        if(!isInitialized()) {
            return;
        }

        Log.v(TAG, "hideNonAuthPanel");
        ConstraintLayout panel = v.findViewById(R.id.non_auth_layout);
        panel.setVisibility(View.GONE);
        v.findViewById(R.id.bottom_button_panel).setVisibility(View.VISIBLE);

    }

    public void hideAuthWithoutClanPanel() {
        if(!isInitialized()) {
            return;
        }

        Log.v(TAG, "hideAuthWithoutClanPanel");
        ConstraintLayout panel = v.findViewById(R.id.auth_without_clan);
        panel.setVisibility(View.GONE);
    }

    public void showAuthWithClanPanel() {
        if(!isInitialized()) {
            return;
        }

        // Only visibility changes here. The panel's text and flag stay as last drawn until
        // onClanInfoLoaded or onClanMembersLoaded fills them again.
        hideAll();
        authWithClanPanel.show();
    }

    /**
     * Unlike showAuthWithClanPanel, this only fills in data and does not change which panel is
     * visible.
     */
    public void showAuthWithClanPanelWithInfo() {
        if(!isInitialized()) {
            return;
        }

        authWithClanPanel.initClanInfo();
        authWithClanPanel.initMemberInfo();
    }

    public void hideAuthWithClanPanel() {
        if(!isInitialized()) {
            return;
        }

        Log.v(TAG, "hideAuthWithClanPanel");
        ConstraintLayout panel = v.findViewById(R.id.auth_with_clan);
        panel.setVisibility(View.GONE);
    }

    public void showAuthWithoutClanPanel() {
        if(!isInitialized()) {
            return;
        }

        hideAll();
        authWithoutClanFragment.show();
    }

    public void showNonAuthPanel() {
        if(!isInitialized()) {
            return;
        }

        hideAll();
        v.findViewById(R.id.non_auth_layout).setVisibility(View.VISIBLE);
        // The clan rating and members buttons lead to screens that need a signed-in user.
        v.findViewById(R.id.bottom_button_panel).setVisibility(View.GONE);
    }

    /**
     * A null user gives the sign-in panel. A user in a clan gives the clan panel, filled at once
     * with whichever parts of the clan data have already loaded. Any other user gets the no-clan
     * panel. Example: after sign-in with clan info loaded but members not yet, the name and flag
     * are drawn, and the member counts wait for onClanMembersLoaded.
     */
    public void onUpdate() {
        if(!isInitialized()) {
            return;
        }

        User user = Base.getUser();

        if(user == null) {
            showNonAuthPanel();
        } else if(user.isInClan()) {
            showAuthWithClanPanel();

            if(Base.getClan().isClanInfoLoaded()) {
                onClanInfoLoaded();
            }

            if(Base.getClan().isClanMembersLoaded()) {
                onClanMembersLoaded();
            }
        } else {
            showAuthWithoutClanPanel();
        }
    }

    /**
     * Shows the clan panel before any data arrives; the text and counts are filled in later by the
     * loaded callbacks.
     */
    public void onClanStartLoading() {
        showAuthWithClanPanel();
    }

    public void onClanInfoLoaded() {
        if(isInitialized()) {
            authWithClanPanel.initClanInfo();
        }
    }

    public void onClanMembersLoaded() {
        if(isInitialized()) {
            authWithClanPanel.initMemberInfo();
        }
    }

    public void onAuthCompleted() {
        onUpdate();
    }

    public NewMainActivity getRootActivity() {
        return (NewMainActivity)getActivity();
    }

    /**
     * v is set only in onCreateView, so this is false until the layout is first inflated.
     */
    public boolean isInitialized() {
        return v != null;
    }
}
