/*
 * Exposes three no-argument dialog methods whose empty bodies return immediately.
 */
package com.jalvitra.sumary.current.models.navigators;

public class GameFragmentNavigator {

    public void openLoseDialog(){}

    public void openWinDialog(){}

    public void openPauseDialog(){}
}
