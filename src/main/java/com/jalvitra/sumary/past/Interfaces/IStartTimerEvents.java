/*
 * Single callback fired when the start timer finishes.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface IStartTimerEvents {

    void onStartTimerFinish();
}
