/*
 * Loads one clan through three chained single reads under Clans/<clanId> (ClanInfo, then
 * ClanMembers/All, then ClanMembers/Leaders), building a fresh Clan as it goes. Progress is
 * reported to the ClanLoaderListener in a fixed order: start, info loaded, members loaded, then
 * loading finished. An isLoading flag lets only one load run at a time; a cancelled read ends the
 * chain early and still reports loading finished.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Interfaces.ClanLoaderListener;

public class ClanLoader {
    private ClanLoaderListener loaderListener;
    private Clan clan;
    /**
     * True from loadClan until finishLoading; while set, further loadClan calls are dropped, not
     * queued, even for another clan id.
     */
    private boolean isLoading = false;

    public void setLoaderListener(ClanLoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public void loadClan(String clanId) {
        if (!isLoading) {
            isLoading = true;

            // A new Clan per load, so members and leaders from an earlier load do not carry over.
            clan = new Clan();

            if (loaderListener != null) {
                loaderListener.onClanStartLoading();
            }
            loadClanInfo(clanId);
        }
    }



    private void loadClanInfo(final String clanId) {
        DatabaseReference clanRef = FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanInfo");

        clanRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase gives null here when the ClanInfo node is absent, and that null is
                // passed to the listener as is.
                ClanInfo clanInfo = dataSnapshot.getValue(ClanInfo.class);

                if (loaderListener != null) {
                    loaderListener.onClanInfoLoaded(clanInfo, clanId);
                }

                // Members are read only after the info callback has run.
                loadMembers(clanId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation skips the remaining reads but still clears isLoading and notifies
                // the listener.
                finishLoading(clanId);
            }
        });

    }

    private void loadMembers(final String clanId) {
        DatabaseReference membersRef = FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanMembers")
                .child("All");

        membersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String memberKey = child.getKey();
                    // Member details come from the key itself; the child values are not read.
                    SimpleMember simpleMember = createSimpleMember(memberKey);

                    String userId = simpleMember.userId;
                    int starCount = simpleMember.starCount;
                    int cupCount = simpleMember.cupCount;

                    clan.addMember(userId, null, starCount, cupCount);
                }

                loadLeader(clanId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                finishLoading(clanId);
            }
        });
    }

    // Member keys have the form "<starCount>_<cupCount>_<userId>"
    public SimpleMember createSimpleMember(String memberKey) {
        // Example: '120_7_u_1' gives star count text '120' and the remainder '7_u_1'.
        String starCountText = memberKey.substring(0, memberKey.indexOf("_"));
        String cupCountAndUserId = memberKey.substring(memberKey.indexOf("_") + 1);

        String cupCountText = cupCountAndUserId.substring(0, cupCountAndUserId.indexOf("_"));
        // Splitting only at the first two underscores keeps underscores inside the user id, so
        // '7_u_1' gives cup count '7' and user id 'u_1'.
        String userId = cupCountAndUserId.substring(cupCountAndUserId.indexOf("_") + 1);

        SimpleMember simpleMember = new SimpleMember();
        simpleMember.setUserId(userId);
        // A key whose first two parts are not integers makes valueOf throw NumberFormatException,
        // which escapes the database callback.
        simpleMember.setStarCount(Integer.valueOf(starCountText));
        simpleMember.setCupCount(Integer.valueOf(cupCountText));
        return simpleMember;
    }

    private void loadLeader(final String clanId) {
        DatabaseReference leaderRef = FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanMembers")
                .child("Leaders");

        leaderRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String leaderId = child.getKey();
                    // Leaders are read after members, so the clan already holds every member when
                    // leader ids are added.
                    clan.addLeader(leaderId);
                }

                if (loaderListener != null) {
                    // Reported after leader ids are added to the clan, not straight after the
                    // members read.
                    loaderListener.onClanMemberLoaded(clan.getMembers(), clanId);
                }

                finishLoading(clanId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                finishLoading(clanId);
            }
        });
    }

    private void finishLoading(String clanId) {
        // Cleared before notifying, so the listener can start another load from inside
        // onClanLoadingFinish.
        isLoading = false;

        if (loaderListener != null) {
            loaderListener.onClanLoadingFinish(clanId);
        }
    }

    /**
     * Inner class holding the three parts parsed from one member key; because it is non-static,
     * each instance is tied to a ClanLoader.
     */
    public class SimpleMember {
        private String userId;
        private int starCount, cupCount;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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
    }
}
