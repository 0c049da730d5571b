/*
 * Holds three public loader references for callers to assign and read. getInstance returns a new
 * instance on every call, so a loader set on one instance is not seen through another.
 */
package com.jalvitra.sumary.past.Components.Managers;

import com.jalvitra.sumary.past.Components.Clan.UserClanIdLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanMemberListIdsLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.GameResultLoader;

public class EventManager {

    public UserClanIdLoader userClanIdLoader;
    public ClanMemberListIdsLoader clanMemberListIdsLoader;
    public GameResultLoader gameResultLoader;

    private EventManager() {

    }

    public static EventManager getInstance() {
        return new EventManager();
    }
}
