/*
 * LoaderListener variant receiving a multiplayer user's status when it changes, such as timeEnded.
 */
package com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners;

import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public interface IMultiplayerUserStatusListener extends LoaderListener {
    void onUserStatusChanged(MultiplayerGame.UserStatus userStatus);
}
