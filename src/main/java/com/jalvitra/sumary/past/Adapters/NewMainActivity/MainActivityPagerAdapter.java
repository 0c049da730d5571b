/*
 * Serves a fixed set of fragment pages to a ViewPager from an array that the caller fills through
 * setFragments. Its typed getters assume rating at index 0, play at 1 and clan at 2.
 */
package com.jalvitra.sumary.past.Adapters.NewMainActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.ClanFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.PlayFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;

public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array starts with three null slots, so setFragments must run before the pager requests
     * pages.
     */
    public Fragment[] fragments = new Fragment[3];

    public MainActivityPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setFragments(Fragment[] pages) {
        fragments = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public RatingFragment getRatingFragment(){
        // This cast throws ClassCastException if the array is not in the order rating, play, clan.
        return (RatingFragment)fragments[0];
    }
    public PlayFragment getPlayFragment(){
        return (PlayFragment)fragments[1];
    }
    public ClanFragment getClanFragment(){
        return (ClanFragment)fragments[2];
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab gets an empty title.
        return "";
    }
}
