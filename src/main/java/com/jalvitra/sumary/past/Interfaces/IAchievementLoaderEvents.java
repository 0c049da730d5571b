/*
 * Callback delivering the whole list of loaded achievements at once.
 */
package com.jalvitra.sumary.past.Interfaces;

import com.jalvitra.sumary.past.Components.Achievement;

import java.util.ArrayList;

public interface IAchievementLoaderEvents {

    void onAchievementsLoaded(ArrayList<Achievement> achievements);
}
