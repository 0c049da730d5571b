/*
 * Holds one player's profile and counters in memory and writes chosen fields to the Firebase
 * Realtime Database under Users/<id>. Setters and add methods change only the local fields, so the
 * matching save method must be called afterwards to persist them. Each save builds its path from
 * getId(), so the id has to be set first. Star, cup and max level saves also maintain ranking
 * nodes under Rating, whose keys encode the value and the id. When the user is in a clan, they
 * also rewrite a member key under Clans/<clanId>/ClanMembers/All that encodes stars, cups and id.
 */
package com.jalvitra.sumary.past.Components.UserInfo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.CoffeeManager;

public class User {
    public static String TYPE_ADMIN = "admin";
    public static String TYPE_USER = "user";

    private String name;
    private String id;
    private String mail;
    private String registryTime;
    private int starCount;
    private int cupCount;
    private String lastEnterTime;
    private String GMT;
    private int diamondCount;
    private int maxGainLevel;
    private String userType;
    private boolean isReviewApp;
    private int countOfWatchedAd;
    private String ownInviteCode;
    private String inviteCode;
    private String clanId;
    private int avatarIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes only Users/<id>/name; other stored fields are left as they are.
     */
    public void saveNameInDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("name")
                .setValue(name);
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getRegistryTime() {
        return registryTime;
    }

    public void setRegistryTime(String registryTime) {
        this.registryTime = registryTime;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getCupCount() {
        return cupCount;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    /**
     * Changes the local count only; nothing is stored until saveStarCountToDatabase runs.
     */
    public void addStarCount(int starCount) {
        this.starCount += starCount;
    }

    public void addCupCount(int cupCount) {
        this.cupCount += cupCount;
    }

    /**
     * Clamps at zero: with 3 cups, removing 5 gives -2, which is reset to 0.
     */
    public void removeCupCount(int cupCount){
        this.cupCount -= cupCount;
        if (this.cupCount < 0)
            this.cupCount = 0;
    }

    public String getLastEnterTime() {
        return lastEnterTime;
    }

    public void setLastEnterTime(String lastEnterTime) {
        this.lastEnterTime = lastEnterTime;
    }

    public String getGMT() {
        return GMT;
    }

    public void setGMT(String GMT) {
        this.GMT = GMT;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public void addDiamond(int diamonds) {
        this.diamondCount += diamonds;
    }

    public int getMaxGainLevel() {
        return maxGainLevel;
    }

    public void setMaxGainLevel(int maxGainLevel) {
        this.maxGainLevel = maxGainLevel;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isReviewApp() {
        return isReviewApp;
    }

    public void setReviewApp(boolean reviewApp) {
        isReviewApp = reviewApp;
    }

    /**
     * Stores the flag under the child key isReviewApp.
     */
    public void saveIsReviewAppInDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("isReviewApp")
                .setValue(isReviewApp);
    }

    public int getCountOfWatchedAd() {
        return countOfWatchedAd;
    }

    /**
     * Private, so the count changes only through addCountOfWatchedAd. Each update asks
     * AchievementManager to check the coffee achievement for this user, passing the new total as
     * converted by the coffee cup item's getCountOfThing. A Context is needed to build both
     * helpers. The new value is not persisted here; saveCountOfWacthedAdToDatabase does that.
     */
    private void setCountOfWatchedAd(int countOfWatchedAd, Context context) {
        this.countOfWatchedAd = countOfWatchedAd;
        String userId = this.id;
        AchievementManager achievementManager = new AchievementManager(context);
        achievementManager.checkAchievementCompleted(
                achievementManager.getAchievementById(AchievementManager.COFFEE, userId),
                CoffeeManager.getCoffeeCupItem(context).getCountOfThing(countOfWatchedAd),
                userId);
    }

    public void addCountOfWatchedAd(int addCount, Context context) {
        this.setCountOfWatchedAd(this.countOfWatchedAd + addCount, context);
    }

    public String getOwnInviteCode() {
        return ownInviteCode;
    }

    public void setOwnInviteCode(String ownInviteCode) {
        this.ownInviteCode = ownInviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * True only for a non-null, non-empty invite code; null and an empty string both count as
     * unused.
     */
    public boolean isInviteCodeUsed(){
        return getInviteCode() != null && getInviteCode().length() != 0;
    }

    public String getClanId() {
        return clanId;
    }

    public void setClanId(String clanId) {
        this.clanId = clanId;
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    /**
     * Writes Users/<id>/avatarIndex and nothing else.
     */
    public void saveAvatarIndexInDatabase(){
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("avatarIndex")
                .setValue(getAvatarIndex());
    }

    /**
     * Writes starCount to the user node, then refreshes the ranking entries through single-read
     * listeners. Those callbacks run later, once the data arrives, and call getStarCount() and
     * getCupCount() at that time, so they store the counts current then rather than at the moment
     * of this call.
     */
    public void saveStarCountToDatabase () {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("starCount")
                .setValue(getStarCount());
        DatabaseReference refRating = FirebaseDatabase
                .getInstance()
                .getReference("Rating").child("Stars");

        refRating.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Removes at most one old entry: the first key containing the id, after which the
                // loop stops.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String key = ds.getKey();
                    if (key.contains(getId())) {
                        refRating.child(key).removeValue();
                        break;
                    }
                }
                // The new rating key is <stars>_<id>, so 42 stars and id abc give 42_abc; the
                // value written is 1, and the ranked number is carried in the key.
                String stars = String.valueOf(getStarCount());
                FirebaseDatabase.getInstance()
                        .getReference("Rating").child("Stars").child(stars + "_" + getId())
                        .setValue(1);
            }

            // A failed read leaves the old rating entry in place and writes no new one.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        if (isInClan()) {
            DatabaseReference clanRef = FirebaseDatabase
                    .getInstance()
                    .getReference("Clans").child(clanId).child("ClanMembers").child("All");
            // Reads the whole member list once to find this user's current key, because its stars
            // and cups prefix is not known locally.
            clanRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String key = ds.getKey();
                        if (key.contains(getId())) {
                            FirebaseDatabase.getInstance()
                                    .getReference("Clans")
                                    .child(clanId)
                                    .child("ClanMembers")
                                    .child("All")
                                    .child(key)
                                    .removeValue();
                            break;
                        }
                    }
                    // The member key holds both counters, so 42 stars, 7 cups and id abc give
                    // 42_7_abc; star and cup saves both rewrite this same entry.
                    String stars = String.valueOf(getStarCount());
                    String cups = String.valueOf(getCupCount());
                    FirebaseDatabase.getInstance()
                            .getReference("Clans")
                            .child(clanId)
                            .child("ClanMembers")
                            .child("All").child(stars + "_" + cups + "_" + getId())
                            .setValue(1);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Writes clanId as it is; with the Firebase client, setting null deletes Users/<id>/clanId.
     */
    public void saveCurrentClanIdToDatabase(){
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("clanId")
                .setValue(getClanId());
    }

    /**
     * Follows the same steps as saveStarCountToDatabase for Rating/Cups, keyed <cups>_<id>. The
     * clan member key is rebuilt with both counters, so it stays in step with the star save.
     */
    public void saveCupCountToDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("cupCount")
                .setValue(getCupCount());
        DatabaseReference refRating = FirebaseDatabase
                .getInstance()
                .getReference("Rating").child("Cups");

        refRating.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String key = ds.getKey();
                    if (key.contains(getId())) {
                        refRating.child(key).removeValue();
                        break;
                    }
                }
                // For example, 7 cups and id abc give the key 7_abc.
                String cups = String.valueOf(getCupCount());
                FirebaseDatabase.getInstance()
                        .getReference("Rating").child("Cups").child(cups + "_" + getId())
                        .setValue(1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        if (isInClan()) {
            DatabaseReference clanRef = FirebaseDatabase
                    .getInstance()
                    .getReference("Clans").child(clanId).child("ClanMembers").child("All");
            clanRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String key = ds.getKey();
                        if (key.contains(getId())) {
                            FirebaseDatabase.getInstance()
                                    .getReference("Clans")
                                    .child(clanId)
                                    .child("ClanMembers")
                                    .child("All")
                                    .child(key)
                                    .removeValue();
                            break;
                        }
                    }
                    String stars = String.valueOf(getStarCount());
                    String cups = String.valueOf(getCupCount());
                    FirebaseDatabase.getInstance()
                            .getReference("Clans")
                            .child(clanId)
                            .child("ClanMembers")
                            .child("All").child(stars + "_" + cups + "_" + getId())
                            .setValue(1);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * This write reports no result; use the overload below to learn when it finishes or fails.
     */
    public void saveDiamondCountToDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("diamondCount")
                .setValue(getDiamondCount());
    }

    /**
     * The listener receives the outcome of the write Task, so a caller can wait for success before
     * continuing.
     */
    public void saveDiamondCountToDatabase(OnCompleteListener<Void> listener) {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("diamondCount")
                .setValue(getDiamondCount()).addOnCompleteListener(listener);
    }

    /**
     * Writes maxGainLevel and refreshes Rating/MaxLevels with a key <level>_<id>, so level 12 and
     * id abc give 12_abc.
     */
    public void saveMaxLevelToDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("maxGainLevel")
                .setValue(getMaxGainLevel());
        DatabaseReference refRating = FirebaseDatabase
                .getInstance()
                .getReference("Rating").child("MaxLevels");

        refRating.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String key = ds.getKey();
                    // The old entry is looked up by the id of Base.getUser(), while the new key
                    // below is built from getId().
                    if (key.contains(Base.getUser().getId())) {
                        refRating.child(key).removeValue();
                        break;
                    }
                }
                String level = String.valueOf(getMaxGainLevel());
                FirebaseDatabase.getInstance()
                        .getReference("Rating").child("MaxLevels").child(level + "_" + getId())
                        .setValue(1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Persists countOfWatchedAd, which addCountOfWatchedAd changes only in memory.
     */
    public void saveCountOfWacthedAdToDatabase() {
        FirebaseDatabase.getInstance()
                .getReference("Users")
                .child(getId())
                .child("countOfWatchedAd")
                .setValue(getCountOfWatchedAd());
    }

    /**
     * push().getKey() makes a unique key on the client without writing anything, and that key
     * becomes the user's own code. The code is stored in the local field first so that the
     * InviteCodes/ByUsers/<code> reference can be built from it. It is then written under the user
     * and as a reverse lookup from code to user id.
     */
    public void createOwnInviteCode(){
        DatabaseReference refCode = FirebaseDatabase
                .getInstance()
                .getReference("Users")
                .child(getId()).child("ownInviteCode");

        setOwnInviteCode(refCode.push().getKey());

        DatabaseReference refAllUsersCodes = FirebaseDatabase
                .getInstance()
                .getReference("InviteCodes")
                .child("ByUsers")
                .child(getOwnInviteCode());

        refCode.setValue(getOwnInviteCode());
        refAllUsersCodes.setValue(getId());
    }

    /**
     * True when no own code is stored yet; null and an empty string both count as missing.
     */
    public boolean needToCreateOwnInviteCode(){
        return getOwnInviteCode() == null || getOwnInviteCode().length() == 0;
    }

    /**
     * A clan is recognised only by a non-null, non-empty clanId; the save methods check this
     * before touching any Clans node.
     */
    public boolean isInClan(){
        return clanId != null && clanId.length() != 0;
    }
}
