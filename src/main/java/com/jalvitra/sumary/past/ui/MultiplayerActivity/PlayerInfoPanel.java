/*
 * Fills a player panel from a User. It picks the league name, level, colour and icon from the
 * user's cup count, shows the avatar and name, and sets up a horizontal list of level indicators.
 * A view holder must be set before init, because every step reads its views, and init must run
 * before setLevelCompleted, which uses the adapter that init creates.
 */
package com.jalvitra.sumary.past.ui.MultiplayerActivity;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvitra.sumary.past.Adapters.GameActivity.LevelIndicatorAdapter;
import com.jalvitra.sumary.past.Components.League;
import com.jalvitra.sumary.past.Components.Managers.AvatarManager;
import com.jalvitra.sumary.past.Components.Managers.LeagueManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.ui.GameActivity.BaseTopPanel;

// view and structure of panel on layout
public class PlayerInfoPanel extends BaseTopPanel {

    // adapter for showing all places ro complete
    private LevelIndicatorAdapter adapter;

    // user данные
    private User user;

    // view holder to reference to layout views
    private PlayerInfoViewHolder viewHolder;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public PlayerInfoViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(PlayerInfoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void init(User user) {
        this.user = user;
        initLeaguePanel();
        initUserInfo();
        initLevelList();
    }

    private void initLeaguePanel() {
        League league = LeagueManager.getLeagueForCups(user.getCupCount());
        // The Resources are taken from the avatar view only to turn the league's colour resource
        // into a colour value for the tint.
        Resources res = viewHolder.avatar.getResources();
        viewHolder.leagueText.setText(league.getName());
        viewHolder.leagueLevelText.setText(league.getLevelStr());
        viewHolder.leagueLevelTextBackground.setColorFilter(res.getColor(league.getColor()));
        viewHolder.leagueIcon.setImageResource(league.getIcon());
    }

    private void initUserInfo() {
        int avatarRes = AvatarManager.getAvatarResource(user.getAvatarIndex());
        viewHolder.avatar.setImageResource(avatarRes);
        viewHolder.username.setText(user.getName());
    }

    private void initLevelList() {
        Context context = viewHolder.recyclerView.getContext();
        adapter = new LevelIndicatorAdapter();
        // The list is horizontal and not reversed, so the indicators run from left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.recyclerView.setAdapter(adapter);
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * adapter is null until init has run; marking a level only forwards the call to it.
     */
    public void setLevelCompleted() {
        adapter.setLevelCompleted();
    }

    public void initSkeleton() {

    }
}
