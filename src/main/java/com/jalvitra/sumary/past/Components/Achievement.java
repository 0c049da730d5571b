/*
 * Models one achievement with several levels. Level i is reached when the running count current
 * meets maxForLevels[i], and it pays the reward at the same index in rewardForLevels. Two kinds of
 * level state are kept apart: isLevelCompletedNow compares thresholds with current, while
 * completedLevels and receivedLevels are flags that addCompletedLevel and addReceivedLevel set
 * explicitly. The count and the last notified level are stored per user in the app's
 * SharedPreferences, and progress is written to Firebase under Achievements/ByUsers/<userId>.
 * Instances come from Builder, and every method that scans levels needs maxForLevels to be set.
 */
package com.jalvitra.sumary.past.Components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class Achievement {
    private String id;
    private String title;
    private String description;
    private int icon;
    /**
     * Threshold per level. Its length is the level count, so it bounds every level index used
     * here.
     */
    private int[] maxForLevels;
    /**
     * getReward reads this at the same level index as maxForLevels.
     */
    private int[] rewardForLevels;
    private int current;
    private HashMap<Integer,Boolean> completedLevels;
    private HashMap<Integer,Boolean> receivedLevels;

    /**
     * The two maps start empty, so an achievement built without addCompleted or addReceived
     * reports every level as not completed and not received.
     */
    public static class Builder {
        private String mId;
        private String mTitle;
        private String mDescription;
        private int mIcon;
        private int[] mMaxForLevel;
        private int[] mRewardForLevel;
        private int mCurrent;
        private HashMap<Integer, Boolean> mCompletedLevels = new HashMap<>();
        private HashMap<Integer, Boolean> mReceivedLevels = new HashMap<>();

        public  Builder addId(String id) {
            mId = id;
            return this;
        }

        public  Builder addTitle(String title) {
            mTitle = title;
            return this;
        }

        public  Builder addDescription(String description) {
            mDescription = description;
            return this;
        }

        public  Builder addIcon(int icon) {
            mIcon = icon;
            return this;
        }

        public Builder addMax(int[] maxForLevel) {
            mMaxForLevel = maxForLevel;
            return this;
        }

        public  Builder addReward(int[] rewardForLevel) {
            mRewardForLevel = rewardForLevel;
            return this;
        }

        public  Builder addTotalCurrent(int current) {
            mCurrent = current;
            return this;
        }

        public  Builder addCompleted(HashMap<Integer,Boolean> completedLevels) {
            mCompletedLevels = completedLevels;
            return this;
        }

        public  Builder addReceived(HashMap<Integer,Boolean> receivedLevels) {
            mReceivedLevels = receivedLevels;
            return this;
        }

        /**
         * Copies references, not contents, so the built object shares the arrays and maps that
         * were passed to the builder.
         */
        public Achievement build() {
            Achievement achievement = new Achievement();
            achievement.id = mId;
            achievement.title = mTitle;
            achievement.description = mDescription;
            achievement.icon = mIcon;
            achievement.maxForLevels = mMaxForLevel;
            achievement.current = mCurrent;
            achievement.completedLevels = mCompletedLevels;
            achievement.receivedLevels = mReceivedLevels;
            achievement.rewardForLevels = mRewardForLevel;
            return achievement;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReward(int level) {
        return rewardForLevels[level];
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int[] getMaxForLevels() {
        return maxForLevels;
    }

    public void setMaxForLevels(int[] maxForLevels) {
        this.maxForLevels = maxForLevels;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void addCompletedLevel(int level) {
        if (completedLevels == null) {
            completedLevels = new HashMap<>();
        }
        completedLevels.put(level,true);
    }

    public void addReceivedLevel(int level) {
        if (receivedLevels == null) {
            receivedLevels = new HashMap<>();
        }
        receivedLevels.put(level,true);
    }

    /**
     * Reads the stored flag, not the threshold, and a level with no entry counts as false.
     */
    public boolean isLevelCompleted(int level) {
        if (completedLevels.get(level) == null) {
            return false;
        } else {
            return completedLevels.get(level);
        }
    }

    public boolean isLevelReceived(int level) {
        if (receivedLevels.get(level) == null) {
            return false;
        } else {
            return receivedLevels.get(level);
        }
    }

    /**
     * Returns the lowest level that is flagged completed but not received, or -1. Completed {0,1}
     * with received {0} gives 1.
     */
    public int getNonReceivedLevel() {
        for (int i = 0; i < getLevelCount(); i++) {
            if (isLevelCompleted(i) && !isLevelReceived(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when current has reached a threshold whose level has no completed flag yet. With
     * maxForLevels {10,50,100}, current 60 and only level 0 flagged, level 1 makes it true.
     */
    public boolean isNewLevelCompeted() {
        for (int i = 0; i < getLevelCount(); i++) {
            if (isLevelCompletedNow(i) && !isLevelCompleted(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans downward, so it returns the highest level that current has reached, whether or not
     * that level is flagged. With {10,50,100}, current 60 gives 1 and current 5 gives -1.
     */
    public int getNewLevelCompleted() {
        for (int i = getLevelCount() - 1; i >= 0; i--) {
            if (isLevelCompletedNow(i)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isLevelCompletedNow(int level) {
        return maxForLevels[level] <= current;
    }

    public int getLastCompletedLevel(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        return prefs.getInt("lastCompletedLevel " + userId + " " + id,-1);
    }

    /**
     * Stores the highest flagged level, so the flags must be updated first for the stored value to
     * advance. apply updates memory at once and writes to disk in the background.
     */
    public void updateLastCompletedLevel(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("lastCompletedLevel " + userId + " " + id,getCurrentCompletedLevel())
                .apply();
    }

    /**
     * With stored 0 and flagged 1 this is true. Until updateLastCompletedLevel has stored
     * something, the stored level reads -1, so nothing is reported before that first call.
     */
    public boolean isNeedToNotificate(Context context, String userId) {
        return getCurrentCompletedLevel() != -1
                && getLastCompletedLevel(context,userId) != -1
                && getCurrentCompletedLevel() > getLastCompletedLevel(context,userId);
    }

    /**
     * Returns the highest level marked completed, or -1 if none is.
     */
    public int getCurrentCompletedLevel() {
        for (int i = getLevelCount() - 1; i >= 0; i--) {
            if (isLevelCompleted(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the threshold of the lowest unflagged level, which is the next target, and falls
     * back to the top threshold if all levels are flagged. With {10,50,100} and level 0 flagged it
     * returns 50.
     */
    public int getCurrentMax() {
        for (int i = 0; i < getLevelCount(); i++) {
            if (!isLevelCompleted(i)) return maxForLevels[i];
        }
        return maxForLevels[getLevelCount() - 1];
    }

    public void saveAchievementLocaly(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        prefs.edit().putInt(id + "_" + userId, current).apply();
    }

    /**
     * Using current as the default leaves it unchanged when nothing was saved for this user and
     * id.
     */
    public void getTotalCountFromLocaly(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        current = prefs.getInt(id + "_" + userId, current);
    }

    /**
     * Judged by the last level's stored flag, not by whether current has reached its threshold.
     */
    public boolean isAchievementCompleted() {
        return isLevelCompleted(getLevelCount() - 1);
    }

    public int getLevelCount() {
        return maxForLevels.length;
    }

    //Firebase methods

    public void loadCurrentCountToDatabase(String userId) {
        // Writes only the count and replaces any value at that node.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Achievements");
        ref.child("ByUsers")
                .child(userId)
                .child("CurrentCount")
                .child(getId())
                .setValue(this.getCurrent());
    }

    public void loadCompletedToDatabase(String userId, int level) {
        // The key joins level and id, so level 2 of id a1 becomes 2_a1. Only the remote node is
        // set, and completedLevels stays as it was.
        String achievementLevel = level + "_" + id;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Achievements");
        ref.child("ByUsers")
                .child(userId)
                .child("Completed")
                .child(achievementLevel)
                .setValue(1);
    }

    public void loadReceivedToDatabase(String userId, int level) {
        // Uses the same key scheme under Received, and receivedLevels is not changed here.
        String achievementLevel = level + "_" + id;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Achievements");
        ref.child("ByUsers")
                .child(userId)
                .child("Received")
                .child(achievementLevel)
                .setValue(1);
    }
}
