/*
 * Holds one clan's info and member list in memory and writes membership changes to Firebase under
 * Clans/<clanId>/ClanMembers. Star and cup totals are summed from the members on each call, and
 * flag resources are looked up by indexes stored in ClanInfo. syncCountOfUsers rebuilds the list
 * from a set of user ids while keeping known names and roles. Load state is tracked by two flags
 * plus checks on clanInfo and the member count.
 */
package com.jalvitra.sumary.past.Components.Clan;

import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.ColorSelectorAdapter;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.FlagIconAdapter;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanLoader;

import java.util.ArrayList;

public class Clan {
    /**
     * isClanFullMembers counts this many members or more as full.
     */
    public static final int MAX_COUNT_CLAN_MEMBERS = 40;
    private ClanInfo clanInfo;
    private ArrayList<ClanMember> members = new ArrayList<>();
    private boolean isClanDataAlreadyLoaded;
    private boolean isMemberNamesLoaded = false;

    public Clan() {}

    /**
     * Shallow copy: the member list is new, but the ClanMember objects and the ClanInfo are shared
     * with the source.
     */
    public Clan(Clan clan) {
        this.clanInfo = clan.getClanInfo();
        this.members = new ArrayList<>(clan.getMembers());
        this.isClanDataAlreadyLoaded = clan.isClanDataAlreadyLoaded;
        this.isMemberNamesLoaded = clan.isMemberNamesLoaded;
    }

    public ClanInfo getClanInfo() {
        return clanInfo;
    }

    public void setClanInfo(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;
    }

    public ArrayList<ClanMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<ClanMember> members) {
        this.members = members;
    }

    public int getMembersCount() {
        return members.size();
    }

    public int getClanStarCount() {
        int starCount = 0;
        for (int i = 0; i < getMembersCount(); i++) {
            starCount += members.get(i).getStarCount();
        }
        return starCount;
    }

    public int getClanCupCount() {
        int cupCount = 0;
        for (int i = 0; i < getMembersCount(); i++) {
            cupCount += members.get(i).getCupCount();
        }
        return cupCount;
    }

    /**
     * Uses the stored index into FlagIconAdapter.flagIcons, so it needs clanInfo to be set and the
     * index to fall within that array. The two color methods do the same with
     * ColorSelectorAdapter.colors.
     */
    public int getFlagIconRes() {
        int flagIcon = this.clanInfo.getFlagIcon();
        return FlagIconAdapter.flagIcons[flagIcon];
    }

    public int getFlagFirstColorRes() {
        int flagFirstColor = this.clanInfo.getFlagFirstColor();
        return ColorSelectorAdapter.colors[flagFirstColor];
    }

    public int getFlagSecondColorRes() {
        int flagSecondColor = this.clanInfo.getFlagSecondColor();
        return ColorSelectorAdapter.colors[flagSecondColor];
    }

    public boolean isClanDataAlreadyLoaded() {
        return isClanDataAlreadyLoaded;
    }

    public void setClanDataAlreadyLoaded(boolean clanDataAlreadyLoaded) {
        isClanDataAlreadyLoaded = clanDataAlreadyLoaded;
    }

    /**
     * Rebuilds members in the order of userIds. Star and cup counts come from the SimpleMember
     * built for each id, while name and member type are kept from an existing member with that id.
     * Ids not yet known get TYPE_MEMBER and a null name, and members whose ids are missing from
     * userIds are dropped.
     */
    public void syncCountOfUsers(ArrayList<String> userIds) {
        ClanLoader clanLoader = new ClanLoader();
        ArrayList<ClanLoader.SimpleMember> simpleMembers = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            simpleMembers.add(clanLoader.createSimpleMember(userIds.get(i)));
        }

        // The snapshot is taken before clearing because the loop below looks up old names and
        // roles in it.
        ArrayList<ClanMember> clanMembers = new ArrayList<>(members);
        members.clear();
        for (int i = 0; i < simpleMembers.size(); i++) {
            ClanLoader.SimpleMember simpleMember = simpleMembers.get(i);
            int memberType = ClanMember.TYPE_MEMBER;
            String name = null;
            // The loop has no break, so if the old list holds the same id twice, the last match
            // wins.
            for (int j = 0; j < clanMembers.size(); j++) {
                ClanMember clanMember = clanMembers.get(j);
                if (simpleMember.getUserId().equals(clanMember.getUserId())){
                    name = clanMember.getName();
                    memberType = clanMember.getMemberType();
                }
            }

            ClanMember member = new ClanMember();
            member.setUserId(simpleMember.getUserId());
            member.setName(name);
            member.setMemberType(memberType);
            member.setStarCount(simpleMember.getStarCount());
            member.setCupCount(simpleMember.getCupCount());
            addMember(member);
        }
    }

    /**
     * Writes the leader entry remotely, but locally addLeader only changes the type of an existing
     * member. If the user is not in members yet, the local list stays as it was.
     */
    public void setUserLeaderOfClan(String clanId, User user) {
        user.setClanId(clanId);
        user.saveCurrentClanIdToDatabase();
        String userId = user.getId();

        FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanMembers")
                .child("Leaders")
                .child(userId)
                .setValue(1);

        addLeader(userId);
    }

    public void setUserMemberOfClan(String clanId, User user) {
        user.setClanId(clanId);
        user.saveCurrentClanIdToDatabase();

        String stars = String.valueOf(user.getStarCount());
        String cups = String.valueOf(user.getCupCount());
        String userId = user.getId();
        // The remote key packs the counts with the id: 12 stars, 3 cups and id u1 give 12_3_u1.
        String id = stars + "_" + cups + "_" + userId;

        FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanMembers")
                .child("All")
                .child(id)
                .setValue(1);

        // Appends without checking isMemberInClan, so calling this twice for one user lists that
        // user twice.
        addMember(userId,user.getName(),user.getStarCount(),user.getCupCount());
    }

    public void addMember(ClanMember member) {
        // Recreates the list after setMembers(null), so adding never fails on a null list.
        if (members == null) members = new ArrayList<>();
        members.add(member);
    }

    public void addMembers(ArrayList<ClanMember> members) {
        for (int i = 0; i < members.size(); i++) {
            addMember(members.get(i));
        }
    }

    public void addMember(String userId, String name, int starCount, int cupCount) {
        ClanMember member = new ClanMember();
        member.setUserId(userId);
        member.setName(name);
        member.setMemberType(ClanMember.TYPE_MEMBER);
        member.setStarCount(starCount);
        member.setCupCount(cupCount);
        addMember(member);
    }

    public void addLeader(String userId) {
        for (int i = 0; i < getMembersCount(); i++) {
            ClanMember member = members.get(i);
            if (member.getUserId().equals(userId)) {
                member.setMemberType(ClanMember.TYPE_LEADER);
            }
        }
    }

    public boolean isClanInfoLoaded() {
        return (clanInfo != null);
    }

    /**
     * Counts as loaded only when at least one member is present, so an empty clan always reads as
     * not loaded.
     */
    public boolean isClanMembersLoaded() {
        return (getMembersCount() != 0);
    }

    public boolean isMemberNamesLoaded() {
        return isMemberNamesLoaded;
    }

    public void setMemberNamesLoaded(boolean memberNamesLoaded) {
        isMemberNamesLoaded = memberNamesLoaded;
    }

    public boolean isMemberInClan(String userId) {
        for (ClanMember member : members) {
            if (member.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches both the id and the type the caller passes, so passing TYPE_MEMBER checks for an
     * ordinary member with that id.
     */
    public boolean isMemberLeaderOfClan(String userId, int leaderType) {
        for (ClanMember member : members) {
            if (member.getUserId().equals(userId)
                    && member.getMemberType() == leaderType) {
                return true;
            }
        }
        return false;
    }

    public boolean isClanFullMembers() {
        return getMembersCount() >= MAX_COUNT_CLAN_MEMBERS;
    }
}
