/*
 * LoaderListener variant notified when a multiplayer level is completed.
 */
package com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners;

import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public interface ICompleteLevelListener extends LoaderListener {
    void onLevelCompleted();
}
