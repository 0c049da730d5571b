/*
 * Callbacks a clan loader reports through: loading start, clan info, member list and loading
 * finish, the last three carrying the clan id.
 */
package com.jalvitra.sumary.past.Interfaces;

import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;

import java.util.ArrayList;

public interface ClanLoaderListener {

    void onClanStartLoading();
    void onClanInfoLoaded(ClanInfo clanInfo, String clanId);
    void onClanMemberLoaded(ArrayList<ClanMember> clanMembers, String clanId);
    void onClanLoadingFinish(String clanId);
}
