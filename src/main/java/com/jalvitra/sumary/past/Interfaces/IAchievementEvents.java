/*
 * Callback carrying the id of a completed achievement.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface IAchievementEvents {

    void onAchievementCompleted(String achievementId);
}
