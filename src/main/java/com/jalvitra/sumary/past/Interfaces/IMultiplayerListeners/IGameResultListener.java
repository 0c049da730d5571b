/*
 * LoaderListener variant receiving each change of a multiplayer game's GameResult value.
 */
package com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners;

import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public interface IGameResultListener extends LoaderListener {
    void onGameResultChanged(MultiplayerGame.GameResult gameResult);
}
