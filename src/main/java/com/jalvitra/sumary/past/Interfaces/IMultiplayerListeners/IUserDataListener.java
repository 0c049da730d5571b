/*
 * LoaderListener variant receiving a loaded User, passed in as the opponent.
 */
package com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners;

import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public interface IUserDataListener extends LoaderListener {
    void onUserDataLoaded(User opponentUser);
}
