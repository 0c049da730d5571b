/*
 * Holds one clan member's id, name, star and cup counts and role, where the role is an index into
 * memberTypes. A member can be built empty, copied field by field from another member, or taken
 * from a User with a given role.
 */
package com.jalvitra.sumary.past.Components.Clan;

import android.content.Context;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.UserInfo.User;

public class ClanMember {
    public static int TYPE_MEMBER = 0;
    public static int TYPE_LEADER = 1;

    /**
     * Index 0 matches TYPE_MEMBER and index 1 matches TYPE_LEADER, so getMemberTypeString turns 1
     * into the str_leader text.
     */
    private final int [] memberTypes = new int [] {
            R.string.str_member,
            R.string.str_leader
    };

    private String userId;
    private String name;
    private int memberType;
    private int starCount;
    private int cupCount;

    public ClanMember() {}

    /**
     * Copies every field. The strings are shared and the counts are copied by value.
     */
    public ClanMember(ClanMember member) {
        this.userId = member.userId;
        this.name = member.name;
        this.memberType = member.memberType;
        this.starCount = member.starCount;
        this.cupCount = member.cupCount;
    }

    public ClanMember(User user, int memberType) {
        this.userId = user.getId();
        this.name = user.getName();
        this.starCount = user.getStarCount();
        this.cupCount = user.getCupCount();
        this.memberType = memberType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getCupCount() {
        return cupCount;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    /**
     * A memberType outside 0 and 1 throws ArrayIndexOutOfBoundsException.
     */
    public String getMemberTypeString(Context context) {
        return context.getString(memberTypes[memberType]);
    }
}
