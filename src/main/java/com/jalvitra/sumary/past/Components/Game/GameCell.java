package com.jalvitra.sumary.past.Components.Game;

/**
 * One grid cell, holding its number and a bonus code.
 */
public class GameCell {

    public int value = 0;
    public int bonus = 0;
    /**
     * initCell creates every cell with BONUS_NONE.
     */
    public static int BONUS_NONE = 0;
    public static int BONUS_STAR = 1;

    public GameCell(int value, int bonus){
        this.value = value;
        this.bonus = bonus;
    }


}
