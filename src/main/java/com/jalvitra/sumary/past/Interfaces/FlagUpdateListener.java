/*
 * Single no-argument callback fired when a flag update happens.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface FlagUpdateListener {

    void onFlagUpdated();
}
