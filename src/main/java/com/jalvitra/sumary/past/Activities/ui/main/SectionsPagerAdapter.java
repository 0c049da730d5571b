/*
 * Feeds the coffee pager. Each position builds a new CoffeePageFragment from the item at that
 * index, the page count equals the list size, and every title is empty.
 */
package com.jalvitra.sumary.past.Activities.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvitra.sumary.past.Components.CoffeePageItem;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    ArrayList<CoffeePageItem> items = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ArrayList<CoffeePageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CoffeePageItem> items) {
        // Only the list reference is replaced. The pager is not notified, so the caller has to
        // refresh it.
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, so it always indexes into items.
        CoffeePageItem item = items.get(position);
        return new CoffeePageFragment(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
