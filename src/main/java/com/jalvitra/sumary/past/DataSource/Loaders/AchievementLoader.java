/*
 * Builds a user's achievement progress: it takes the achievement list from AchievementManager,
 * then fills it in from the user's star count and three single reads under
 * Achievements/ByUsers/<userId> (CurrentCount, Completed and Received). Each read is started from
 * the previous read's callback, so the list is complete, in that order, before
 * onAchievementsLoaded is called on the registered events. The list lives in one field that each
 * call to loadAchivementsOfUser replaces, and the three setters match entries by achievement id
 * and update them in place.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Interfaces.IAchievementLoaderEvents;

import java.util.ArrayList;

public class AchievementLoader {
    /**
     * Replaced at the start of each load and changed in place by the callbacks; this same list
     * object is handed to onAchievementsLoaded.
     */
    private ArrayList<Achievement> achievements;
    private IAchievementLoaderEvents events;
    private final String TAG;

    public AchievementLoader() {
        TAG = "AchievementLoader";
    }

    public IAchievementLoaderEvents getEvents() {
        return events;
    }

    public void setEvents(IAchievementLoaderEvents events) {
        this.events = events;
    }

    public void loadAchivementsOfUser(Context context, User user) {
        achievements = AchievementManager.getAchievementList(context);
        final String userId = user.getId();

        //----------add current star count
        final int currentStarCount = user.getStarCount();
        // Set before the database reads; if CurrentCount holds an entry with the same id, it is
        // applied later and overwrites this value.
        setCurrentCountToAchievement(AchievementManager.STAR_COLLECTOR, currentStarCount);

        // Starts the chain CurrentCount, then Completed, then Received, then finishLoadingProcess.
        loadCurrentCount(userId);
    }

    private void setCurrentCountToAchievement(String achievementId, int currentCount) {
        // Updates every entry whose id matches, not just the first; an id with no matching
        // achievement is ignored.
        for (int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);

            if (achievement.getId().equals(achievementId)) {
                achievement.setCurrent(currentCount);
            }
        }
    }

    private void setCompletedLevelToAchievement(String achvId, int level) {
        for (int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);

            if (achievement.getId().equals(achvId)) {
                achievement.addCompletedLevel(level);
            }
        }
    }

    private void setReceivedLevelToAchievement(String achvId, int level) {
        for (int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);

            if (achievement.getId().equals(achvId)) {
                achievement.addReceivedLevel(level);
            }
        }
    }

    private void loadCurrentCount(final String userId) {
        DatabaseReference currentCountRef = FirebaseDatabase.getInstance().getReference("Achievements")
                .child("ByUsers")
                .child(userId)
                .child("CurrentCount");

        currentCountRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String achvId = child.getKey();
                    // The child key is taken as the achievement id, and the value is unboxed to
                    // int, so each child here must hold a number.
                    int currentCount = child.getValue(Integer.class);
                    setCurrentCountToAchievement(achvId, currentCount);
                }

                // Started only after all current counts are applied, which keeps the three reads
                // in a fixed order.
                loadCompleted(userId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void loadCompleted(final String userId) {
        DatabaseReference completedRef = FirebaseDatabase.getInstance().getReference("Achievements")
                .child("ByUsers")
                .child(userId)
                .child("Completed");

        completedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.v("achievement", "completedLoad");
                for(DataSnapshot child : dataSnapshot.getChildren()) {

                    String key = child.getKey();
                    Log.v("achievement", key);
                    // Keys read as '<level>_<achievementId>' and are split at the first
                    // underscore, so '3_ab_c' gives id 'ab_c' and level 3; a key without an
                    // underscore or with a non-numeric prefix makes substring or valueOf throw.
                    String achvId = key.substring(key.indexOf("_") + 1);
                    int level = Integer.valueOf(key.substring(0, key.indexOf("_")));
                    setCompletedLevelToAchievement(achvId, level);
                }

                loadReceived(userId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void loadReceived(String userId) {
        DatabaseReference receivedRef = FirebaseDatabase.getInstance().getReference("Achievements")
                .child("ByUsers")
                .child(userId)
                .child("Received");

        receivedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot child : dataSnapshot.getChildren()) {

                    String key = child.getKey();
                    // Parsed the same way as Completed keys, but the level is recorded as received
                    // rather than completed.
                    String achvId = key.substring(key.indexOf("_") + 1);
                    int level = Integer.valueOf(key.substring(0, key.indexOf("_")));
                    setReceivedLevelToAchievement(achvId, level);
                }

                // Reached only after all three reads succeed, so listeners see counts, completed
                // levels and received levels together.
                finishLoadingProcess();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void finishLoadingProcess() {
        // With no events set, the loaded list is dropped.
        if(events != null) {
            events.onAchievementsLoaded(achievements);
        }
    }
}
