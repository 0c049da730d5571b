package com.jalvitra.sumary.past.Components;

import java.io.Serializable;

/**
 * One thing on the coffee pages: its name, drawable and price in watched ads.
 */
public class CoffeePageItem implements Serializable {
    private String name;
    private int icon;
    /**
     * How many watched ads buy one of this thing. Must not be 0, since getCountOfThing divides by
     * it.
     */
    private int value;

    public CoffeePageItem(String name, int icon, int value) {
        this.name = name;
        this.icon = icon;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Whole things bought with the watched ads; the remainder is dropped. For example, 25 ads at a
     * value of 10 give 2.
     */
    public int getCountOfThing(int countOfWatchedAd) {
        return countOfWatchedAd / value;
    }
}
