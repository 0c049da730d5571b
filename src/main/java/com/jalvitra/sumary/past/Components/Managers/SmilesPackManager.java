/*
 * Builds a new list of five smile packs, each from an id string, a number string and the context,
 * in a fixed order that is not sorted by the number.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;

import com.jalvitra.sumary.past.Components.Shop.PackSmiles;

import java.util.ArrayList;

public class SmilesPackManager {

    public static ArrayList<PackSmiles> getListSmilePack(Context context) {
        ArrayList<PackSmiles> arrayList = new ArrayList<>();
        arrayList.add(new PackSmiles("pack_1", "1000", context));
        arrayList.add(new PackSmiles("pack_2", "800", context));
        arrayList.add(new PackSmiles("pack_3", "1200", context));
        arrayList.add(new PackSmiles("pack_4", "500", context));
        arrayList.add(new PackSmiles("pack_5", "900", context));
        return arrayList;
    }

}
