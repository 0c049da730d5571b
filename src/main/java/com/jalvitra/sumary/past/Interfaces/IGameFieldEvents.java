/*
 * Callbacks for cell choice with completion flag, touch release, bonus.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface IGameFieldEvents {

    void onCellChoosed(int cellNumber, boolean isComplete);

    void onActionUp(boolean isExist);

    void onBonusGetted();
}
