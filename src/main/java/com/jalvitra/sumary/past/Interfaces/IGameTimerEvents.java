/*
 * Timer callbacks: one per timer update, one on game over.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface IGameTimerEvents {

    void onUpdateTimer();

    void onGameOver();
}
