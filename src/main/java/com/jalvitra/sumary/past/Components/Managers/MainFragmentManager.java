/*
 * Supplies the three main-screen fragments as an array in the order rating, play, clan.
 * getFragments creates new fragment instances on every call, so repeated calls never share
 * instances.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.ClanFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.PlayFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;

public class MainFragmentManager {

    private Context context;

    public MainFragmentManager(Context context) {
        this.context = context;
    }

    /**
     * A caller that maps positions to fragments depends on this order; for example, index 1 is the
     * play fragment.
     */
    public Fragment[] getFragments() {
        return new Fragment[]{
                getRatingFragment(), getPlayFragment(), getClanFragment()
        };
    }

    private RatingFragment getRatingFragment() {
        return new RatingFragment();
    }

    private PlayFragment getPlayFragment() {
        return new PlayFragment();
    }

    private ClanFragment getClanFragment() {
        return new ClanFragment();
    }

}
