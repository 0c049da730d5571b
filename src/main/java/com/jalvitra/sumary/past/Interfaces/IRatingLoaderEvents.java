/*
 * Callbacks for a loaded list of rating cells and one user's name.
 */
package com.jalvitra.sumary.past.Interfaces;

import com.jalvitra.sumary.past.Components.RatingCell;

import java.util.ArrayList;

public interface IRatingLoaderEvents {

    void onLoaded(ArrayList<RatingCell> ratings);
    void onNameLoaded(String userId, String name);
}
