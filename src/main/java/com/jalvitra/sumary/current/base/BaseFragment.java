/*
 * Lets fragments reach the application object; requireActivity throws if the fragment is not
 * attached.
 */
package com.jalvitra.sumary.current.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseApplication getApp(){
        return (BaseApplication)requireActivity().getApplication();
    }
}
