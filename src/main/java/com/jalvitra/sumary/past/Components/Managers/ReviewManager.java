/*
 * Counts games in static state shared across the process and decides when to show a review prompt.
 * Once the count passes two, it answers yes only for an existing user who has not reviewed, and
 * resets the count to zero either way.
 */
package com.jalvitra.sumary.past.Components.Managers;

import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.UserInfo.User;

public class ReviewManager {

    private final static int FREQUENCY_REVIEW_FRAGMENT = 2;
    private static int gameCount;

    public static int getGameCount() {
        return gameCount;
    }

    public static void addGameCount() {
        gameCount++;
    }

    /**
     * Trace: at counts 1 and 2 it returns false. At 3 it returns true for a user who has not
     * reviewed and resets the count to 0. Each call can change state, so it should be called once
     * per decision.
     */
    public static boolean needShowReviewFragment() {
        User user = Base.getUser();
        boolean result = false;
        if (user != null && !user.isReviewApp() && gameCount > FREQUENCY_REVIEW_FRAGMENT) {
            result = true;
        }
        if (gameCount > FREQUENCY_REVIEW_FRAGMENT) {
            gameCount = 0;
        }
        return result;
    }

}
