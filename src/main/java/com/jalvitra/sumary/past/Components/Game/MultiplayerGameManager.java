/*
 * Decides and shows the end of a two-player match on top of the base game manager, and drives both
 * players' info panels. checkGameResult compares the two players' statuses and completed-level
 * counts, then picks victory, lose, standoff or waiting. The enemy's count is read once from
 * Firebase Realtime Database and cached until setEnemyStatus clears it; the read's callback runs
 * checkGameResult again once the number arrives. Each outcome pauses the game, shows a fragment
 * through the MultiplayerFragmentManager and writes results, cup changes and cleanups under the
 * "Multiplayer" node. The fragment manager, gameId and enemyId must be set before an outcome runs,
 * because the outcomes use them.
 */
package com.jalvitra.sumary.past.Components.Game;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.ui.GameActivity.BaseTopPanel;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.PlayerInfoPanel;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.PlayerInfoViewHolder;

public class MultiplayerGameManager extends BaseGameManager {

    private String enemyId;
    private String gameId;
    private MultiplayerFragmentManager fragmentManager;

    private PlayerInfoPanel playerInfoPanel;
    private PlayerInfoPanel enemyUserPanel;

    private MultiplayerGame.UserStatus userStatus = MultiplayerGame.UserStatus.gameProcess;
    private MultiplayerGame.UserStatus enemyStatus = MultiplayerGame.UserStatus.gameProcess;

    /**
     * True once the enemy's completed-level count has been read for the current enemy status;
     * setEnemyStatus sets it back to false so the next check reads the count again.
     */
    private boolean isCompletedEnemyLevelGetted = false;

    /**
     * Number of children under the enemy's CompletedLevels node, as counted by the last database
     * read.
     */
    private int completedEmemyLevel;

    private final String TAG = "MultiplayerGameManager";

    public MultiplayerGameManager(Context context, View root) {
        super(context, root);
    }

    @Override
    public BaseTopPanel initBaseTopPanel() {
        // Both panels bind to the same top_panel view and differ only in the user_1 and user_2
        // view ids they look up.
        View view = root.findViewById(R.id.top_panel);
        playerInfoPanel = new PlayerInfoPanel();
        playerInfoPanel.setViewHolder(new PlayerInfoViewHolder(view) {
            @Override
            public void onBindViewHolder(View view) {
                leagueText = view.findViewById(R.id.user_1_league_name);
                leagueLevelText = view.findViewById(R.id.user_1_league_level_text);
                leagueLevelTextBackground = view.findViewById(R.id.user_1_league_level_background);
                leagueIcon = view.findViewById(R.id.user_1_league_icon);
                recyclerView = view.findViewById(R.id.recycler_view_level_indicator_user_1);
                username = view.findViewById(R.id.user_1_name);
                avatar = view.findViewById(R.id.user_1_avatar);
            }
        });
        // The own panel is filled at once from the signed-in user, while the enemy panel only
        // shows a skeleton until initEnemyUserPanel supplies the opponent.
        playerInfoPanel.init(Base.getUser());




        enemyUserPanel = new PlayerInfoPanel();
        enemyUserPanel.setViewHolder(new PlayerInfoViewHolder(view) {
            @Override
            public void onBindViewHolder(View view) {
                leagueText = view.findViewById(R.id.user_2_league_name);
                leagueLevelText = view.findViewById(R.id.user_2_league_level_text);
                leagueLevelTextBackground = view.findViewById(R.id.user_2_league_level_background);
                leagueIcon = view.findViewById(R.id.user_2_league_icon);
                recyclerView = view.findViewById(R.id.recycler_view_level_indicator_user_2);
                username = view.findViewById(R.id.user_2_name);
                avatar = view.findViewById(R.id.user_2_avatar);
            }
        });
        enemyUserPanel.initSkeleton();
        // Only the own panel is returned as the base top panel; the enemy panel stays reachable
        // through getEnemyUserPanel.
        return playerInfoPanel;
    }

    public void initEnemyUserPanel(User user){
        enemyUserPanel.init(user);
    }


    public PlayerInfoPanel getEnemyUserPanel() {
        return enemyUserPanel;
    }

    public MultiplayerFragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(MultiplayerFragmentManager multiplayerFragmentManager) {
        fragmentManager = multiplayerFragmentManager;
    }


    /**
     * The checks run in order and each one can return early: both finished, then enemy finished,
     * then user finished. If the enemy count has not been read yet, a branch starts the read, and
     * the callback calls this method again with the flag set.
     */
    public void checkGameResult( String gameId, String enemyId){
        Log.v(TAG,"checkGameResult" );
        MultiplayerGame.UserStatus userStatus = getUserStatus();
        MultiplayerGame.UserStatus enemyStatus = getEnemyStatus();

        // Both statuses start at gameProcess, so they are null only if a setter was given null.
        if(userStatus == null || enemyStatus == null)
            return;

        Log.v(TAG,"userStatus : " + userStatus );
        Log.v(TAG,"enemyStatus : " + enemyStatus );
        Log.v(TAG,"currentUserLevel : " + String.valueOf(getCompletedLevelCount()) );


        if(enemyStatus != MultiplayerGame.UserStatus.gameProcess && userStatus != MultiplayerGame.UserStatus.gameProcess){
            Log.v(TAG,"EnemyStatus & userStatus" );
            if(isCompletedEnemyLevelGetted) {
                int currentUserLevel = getCompletedLevelCount();
                Log.v(TAG,"- event 1" );
                // With equal counts, for example 4 and 4, the game is a standoff; with different
                // counts, control falls through to the enemy-finished block below.
                if(completedEmemyLevel == currentUserLevel){
                    gameStandoff();
                    Log.v(TAG,"standoff" );
                    return;
                }
            }
            else {
                // Returns right away so that no outcome is chosen before the count arrives; the
                // callback re-enters this method.
                getCompletedLevelFromDatabase(gameId,enemyId);
                return;
            }
        }


        if(enemyStatus != MultiplayerGame.UserStatus.gameProcess){
            Log.v(TAG,"EnemyStatus" );
            if(isCompletedEnemyLevelGetted) {
                int currentUserLevel = getCompletedLevelCount();
                Log.v(TAG,"-- event 1" );
                // The user wins only with strictly more levels: enemy 3 and user 5 gives victory,
                // while 5 and 5 only logs the message.
                if(completedEmemyLevel < currentUserLevel){
                    gameVictory();
                    Log.v(TAG,"victory" );
                }
                else Log.v(TAG,"Чтобы победить, необходимо пройти больше противника");
                return;
            }
            else {
                getCompletedLevelFromDatabase(gameId,enemyId);
            }
        }


        if(userStatus != MultiplayerGame.UserStatus.gameProcess){
            Log.v(TAG,"userStatus" );
            if(isCompletedEnemyLevelGetted) {
                int currentUserLevel = getCompletedLevelCount();
                Log.v(TAG,"--- event 1" );
                // A finished user with fewer levels than the enemy loses; otherwise the user waits
                // for the enemy, for example with user 5 and enemy 3 while the enemy is still
                // playing.
                if(completedEmemyLevel > currentUserLevel){
                    Log.v(TAG,"lose" );
                    gameLose();
                    return;
                }

                Log.v(TAG,"waiting" );
                gameWaitingProcess();
                return;
            }
            else {
                getCompletedLevelFromDatabase(gameId,enemyId);
            }
        }
    }

    /**
     * Reads the node once, not as a running listener, so later changes to the enemy's levels are
     * seen only after a new read.
     */
    private void getCompletedLevelFromDatabase(String gameId, String enemyId){
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("Games")
                .child(gameId)
                .child("CompletedLevels")
                .child(enemyId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                isCompletedEnemyLevelGetted = true;
                // Each child is taken as one completed level, so the child count is the level
                // count.
                completedEmemyLevel = (int)snapshot.getChildrenCount();
                Log.v(TAG,"completedEmemyLevel : " + String.valueOf(completedEmemyLevel) );
                // Uses the same ids that were passed in, so the new check reads the same game and
                // enemy.
                checkGameResult(gameId, enemyId);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Pauses the game before any check, so even a repeated call leaves the game paused. Any
     * exception is swallowed, which stops the remaining steps.
     */
    public void gameVictory() {
        try {
            setPause(true);
            if(fragmentManager.isVictoryFragmentVisible())
                return;

            boolean notify = true;
            // Results are not sent again when both the standoff and lose fragments are already
            // showing.
            if(fragmentManager.isStandoffFragmentVisible() && fragmentManager.isLoseFragmentVisible())
                notify = false;

            // A waiting screen always gives way to the final result and forces the result to be
            // sent.
            if(fragmentManager.isWaitingFragmentVisible()) {
                fragmentManager.hideWaitingFragment();
                notify = true;
            }


            if(notify) {
                String userId = Base.getUser().getId();
                sendGameResultToBothUser(gameId, enemyId, userId , MultiplayerGame.GameResult.victory, MultiplayerGame.GameResult.lose);
                // The cups added are the same random number shown in the fragment.
                int cupCount = getRandomCupCount();
                fragmentManager.showVictoryFragment(cupCount);
                User user = Base.getUser();
                user.addCupCount(cupCount);
                user.saveCupCountToDatabase();
                // Removes only this user's StartedGames entry; the enemy's entry keeps the result
                // written just before.
                clearGameData(gameId, userId);
            }
        }
        catch (Exception e){}
    }

    /**
     * Mirrors gameVictory with the results reversed and cups removed instead of added.
     */
    public void gameLose() {
        try {
            setPause(true);
            if(fragmentManager.isLoseFragmentVisible())
                return;

            boolean notify = true;
            if(fragmentManager.isStandoffFragmentVisible() && fragmentManager.isVictoryFragmentVisible())
                notify = false;

            if(fragmentManager.isWaitingFragmentVisible()) {
                fragmentManager.hideWaitingFragment();
                notify = true;
            }

            if(notify) {
                String userId = Base.getUser().getId();
                sendGameResultToBothUser(gameId, enemyId, userId, MultiplayerGame.GameResult.lose, MultiplayerGame.GameResult.victory);
                int cupCount = getRandomCupCount();
                fragmentManager.showLoseFragment(cupCount);
                User user = Base.getUser();
                user.removeCupCount(cupCount);
                user.saveCupCountToDatabase();
                clearGameData(gameId, userId);
            }
        }
        catch (Exception e) {}

    }

    /**
     * Shows the waiting fragment only when none of the four end fragments is visible, so repeated
     * calls do not stack it.
     */
    private void gameWaitingProcess(){
        try {
            setPause(true);

            boolean notify = true;
            if(fragmentManager.isVictoryFragmentVisible())
                notify = false;
            if(fragmentManager.isLoseFragmentVisible())
                notify = false;
            if(fragmentManager.isStandoffFragmentVisible())
                notify = false;
            if(fragmentManager.isWaitingFragmentVisible())
                notify = false;

            if(notify) {
                fragmentManager.showWaitingFragment();
            }
        }
        catch (Exception e){}
    }

    /**
     * Same flow as gameVictory and gameLose, but both players get standoff and no cups change.
     */
    public void gameStandoff() {
        setPause(true);
        if(fragmentManager.isStandoffFragmentVisible())
            return;

        boolean notify = true;
        if(fragmentManager.isLoseFragmentVisible() && fragmentManager.isVictoryFragmentVisible())
            notify = false;

        if(fragmentManager.isWaitingFragmentVisible()) {
            fragmentManager.hideWaitingFragment();
            notify = true;
        }

        if(notify) {
            String userId = Base.getUser().getId();
            sendGameResultToBothUser(gameId, enemyId, userId, MultiplayerGame.GameResult.standoff, MultiplayerGame.GameResult.standoff);
            clearGameData(gameId, userId);
            fragmentManager.showStandoffFragment();
        }
    }


    public static int getRandomCupCount() {
        // Math.random is in [0, 1), so the value is in [6, 10) and truncates to 6 through 9; for
        // example 0.7 gives 8.8, which becomes 8.
        return (int)(Math.random() * 4 + 6);
    }



    public MultiplayerGame.UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(MultiplayerGame.UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public MultiplayerGame.UserStatus getEnemyStatus() {
        return enemyStatus;
    }

    public void setEnemyStatus(MultiplayerGame.UserStatus enemyStatus) {
        this.enemyStatus = enemyStatus;
        // A new enemy status makes the cached level count stale, so the next check reads it again.
        isCompletedEnemyLevelGetted = false;
    }

    public String getEnemyId() {
        return enemyId;
    }

    public void setEnemyId(String enemyId) {
        this.enemyId = enemyId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Writes a result into each player's StartedGames entry, so both clients can see how the game
     * ended.
     */
    private void sendGameResultToBothUser(String gameId, String enemyId, String userId ,  MultiplayerGame.GameResult userResult,   MultiplayerGame.GameResult enemyResult){
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId)
                .child("gameResult")
                .setValue(userResult);
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(enemyId)
                .child(gameId)
                .child("gameResult")
                .setValue(enemyResult);

        // Removes the level counts for the whole game once results are written.
        clearCompletedLevelsRef();
    }

    /**
     * Uses the gameId field rather than a parameter, so the field must already be set.
     */
    private void clearCompletedLevelsRef(){
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("Games")
                .child(gameId)
                .child("CompletedLevels")
                .removeValue();
    }

    /**
     * Static, so it can also be called without a manager instance; it deletes only the given
     * user's entry for the given game.
     */
    public static void clearGameData(String gameId, String userId){
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId)
                .removeValue();
    }


    /**
     * Marks only the own status as disconnect in the database; no result is decided here.
     */
    public void capitulate() {
        String userId = Base.getUser().getId();
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId)
                .child("userStatus")
                .setValue(MultiplayerGame.UserStatus.disconnect);
    }
}
