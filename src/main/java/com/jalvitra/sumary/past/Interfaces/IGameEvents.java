/*
 * Callbacks for a completed level and for game over.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface IGameEvents {

    void onLevelCompleted();
    void onGameOver();
}
