/*
 * Builds the play tab of the main screen: a game type selector, a play button, a sign-in button, a
 * panel of user actions, and league and coffee shortcuts. Views are bound once in onCreateView.
 * The visibility of the sign-in button and the action panel is set at creation from
 * Base.isUserAuthed, reset in onStart by testing Base.getUser() against null, and switched again
 * by onAuthCompleted. Click handlers check Base.getUser() when tapped, so they follow the sign-in
 * state without being rebound. setProfileNotification forwards a count to the action panel once
 * the view exists.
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
import com.jalvitra.sumary.past.Activities.CoffeeActivity;
import com.jalvitra.sumary.past.Activities.GameActivity;
import com.jalvitra.sumary.past.Activities.LeagueActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Activities.ProfileActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.ui.MainActivity.ButtonPanel;
import com.jalvitra.sumary.past.ui.MainActivity.SignInButton;
import com.jalvitra.sumary.past.ui.NewMainActivity.GameTypeSelector;
import com.jalvitra.sumary.past.ui.NewMainActivity.PlayButton;

public class PlayFragment extends Fragment {
    private View v;

    private SignInButton signInButton;
    private ButtonPanel buttonPanel;
    private PlayButton playButton;

    private GameTypeSelector gameTypeSelector;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v("MainActivity", "play fragment onCreateView");
        v = inflater.inflate(R.layout.fragment_new_main2, container, false);
        Log.v("MainActivity", "v == null : " + String.valueOf(v == null));

        initInterface();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("MainActivity", "play fragment onStart");

        // Runs on each start, so the two controls match the current user even if it changed while
        // the fragment was stopped. This tests Base.getUser() against null, while creation uses
        // Base.isUserAuthed().
        if(Base.getUser() == null) {
            Log.v("MainActivity", "Base.getUser() == null");
            signInButton.show();
            buttonPanel.hide();
        } else {
            Log.v("MainActivity", "Base.getUser() != null");
            signInButton.hide();
            buttonPanel.show();
        }
    }

    /**
     * Each helper binds widgets from v, so this must run after the layout is inflated, as
     * onCreateView does.
     */
    private void initInterface() {
        initGameTypeSelector();

        initButtonPanel();

        initSignInButton();

        initPlayButton();
        initLeagueButton();
        initCoffeeButton();
    }

    private void initGameTypeSelector() {
        gameTypeSelector = new GameTypeSelector(v.findViewById(R.id.game_type_selector));
    }

    private void initButtonPanel() {
        buttonPanel = new ButtonPanel(v.findViewById(R.id.buttons_panel));
        if(Base.isUserAuthed()) {
            buttonPanel.show();
        } else {
            buttonPanel.hide();
        }

        ConstraintLayout inviteButton = v.findViewById(R.id.invite);
        inviteButton.setOnClickListener(view -> getRootActivity().openInvitationFragment());

        ConstraintLayout profileButton = v.findViewById(R.id.profile);
        profileButton.setOnClickListener(view -> startActivity(new Intent(getContext(), ProfileActivity.class)));
    }

    private void initSignInButton() {
        signInButton = new SignInButton(v.findViewById(R.id.sign_in_button));
        // Authentication starts only when there is no user, so a tap while signed in does nothing.
        signInButton.setOnClickListener(view -> {
            if (Base.getUser() == null)
                getRootActivity().startAuth();
        });

        if(Base.isUserAuthed()) {
            signInButton.hide();
        } else {
            signInButton.show();
        }
    }

    private void initPlayButton() {
        playButton = new PlayButton(v.findViewById(R.id.play_button));
        // With no user, a tap starts authentication. With a user, the single-player type launches
        // GameActivity, and any other type opens the multiplayer code screen in the root activity.
        playButton.setOnClickListener(view -> {
            if (Base.getUser() == null)
                getRootActivity().startAuth();
            else if(gameTypeSelector.isType(GameTypeSelector.TYPE_SINGLEPLAYER))
                startActivity(new Intent(getContext(), GameActivity.class));
            else
                getRootActivity().openMultiplayerCodeFragment();
        });
    }

    private void initLeagueButton() {
        ConstraintLayout leagueButton = v.findViewById(R.id.league_button);
        // League and coffee screens open only for a signed-in user. With no user the tap is
        // ignored, rather than starting sign-in as the play button does.
        leagueButton.setOnClickListener(view -> {
            if (Base.getUser() != null)
                startActivity(new Intent(getContext(), LeagueActivity.class));
        });
    }

    private void initCoffeeButton() {
        ConstraintLayout coffeeButton = v.findViewById(R.id.coffee_layout);
        coffeeButton.setOnClickListener(view -> {
            if (Base.getUser() != null)
                startActivity(new Intent(getContext(), CoffeeActivity.class));
        });
    }

    public void onAuthCompleted() {
        Log.v("MainActivity", "isInitialized : " + String.valueOf(isInitialized()));
        Log.v("MainActivity", "v == null : " + String.valueOf(v == null));

        // If the view does not exist yet the update is skipped; onStart later sets the controls
        // from Base.getUser().
        if(isInitialized()) {
            signInButton.hide();
            buttonPanel.show();
        }
    }

    /**
     * cnt is passed unchanged to ButtonPanel, and is dropped if the view has not been created yet.
     */
    public void setProfileNotification(int cnt) {
        if(isInitialized()) {
            buttonPanel.setProfileNotification(cnt);
        }
    }

    /**
     * Casts to NewMainActivity, so the click handlers that call back into the activity work only
     * when the fragment is hosted by that activity type.
     */
    private NewMainActivity getRootActivity() {
        return (NewMainActivity)getActivity();
    }

    public boolean isInitialized() {
        return v != null;
    }
}
