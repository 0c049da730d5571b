/*
 * Builds a fixed catalogue of twelve coffee-page items, each pairing a name read from string
 * resources with a drawable and an integer amount, and exposes the first entry separately as the
 * coffee cup item. Every call builds a new list, so a caller may change what it gets without
 * affecting later calls.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.CoffeePageItem;

import java.util.ArrayList;

public class CoffeeManager {

    /**
     * Order matters: getCoffeeCupItem takes index 0, so adding an entry before the first one
     * changes which item it returns. Names are resolved through the given context when this runs,
     * so they follow that context's current resource configuration.
     */
    public static ArrayList<CoffeePageItem> getCoffeePageItems(Context context) {
        ArrayList<CoffeePageItem> list = new ArrayList<>();
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_1), R.drawable.ic_coffee, 10));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_2), R.drawable.ic_cat_food, 20));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_3), R.drawable.ic_water_gun, 25));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_4), R.drawable.ic_tetris, 15));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_5), R.drawable.ic_comb, 20));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_6), R.drawable.ic_pillow, 30));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_7), R.drawable.ic_toilet_paper, 5));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_8), R.drawable.ic_comic, 30));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_9), R.drawable.ic_clothespin, 5));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_10), R.drawable.ic_cat_play_station, 50));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_11), R.drawable.ic_ballet_ticket, 70));
        list.add(new CoffeePageItem(context.getString(R.string.manager_coffee_name_12), R.drawable.ic_cat_bed, 90));
        return list;
    }

    /**
     * Rebuilds the whole twelve-item list on each call and returns its first element, the entry
     * with R.drawable.ic_coffee and amount 10.
     */
    public static CoffeePageItem getCoffeeCupItem(Context context) {
        return getCoffeePageItems(context).get(0);
    }

}
