/*
 * Runs one multiplayer match against an opponent whose user id and game id come from the launching
 * intent. onCreate has to build the fragment manager before the game manager, then copy the intent
 * ids into the game manager, because every later Firebase listener, sender and the disconnect hook
 * takes its paths from those ids. Realtime listeners pass the enemy's level completions, status
 * changes and the final result into MultiplayerGameManager, and the player's own level completions
 * and time-out go out through senders. A Firebase onDisconnect hook marks the player as
 * disconnected if the connection drops, and onDestroy releases all of it.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Game.MultiplayerFragmentManager;
import com.jalvitra.sumary.past.Components.Game.MultiplayerGameManager;
import com.jalvitra.sumary.past.Components.Managers.ReviewManager;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.CompleteLevelListener;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.GameResultLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.MultiplayerUserStatusLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.UserDataLoader;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.LevelCompleteSender;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.TimeEndedEventSender;
import com.jalvitra.sumary.past.Interfaces.IGameEvents;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.ICompleteLevelListener;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IGameResultListener;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IMultiplayerUserStatusListener;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IUserDataListener;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.LoseFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.StandoffFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.VictoryFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.WaitingFragment;

/**
 * Receives game events from the game manager through IGameEvents, and passes its own Firebase
 * events into that same manager.
 */
public class MultiplayerActivity extends AppCompatActivity implements IGameEvents {

    private final String TAG = "MultiplayerActivity";

    private MultiplayerGameManager gameManager;
    private MultiplayerFragmentManager fragmentManager;

    /**
     * Kept as fields so that releaseListeners can stop each of them when the activity is
     * destroyed.
     */
    private CompleteLevelListener enemyCompleteLevelListener;
    private MultiplayerUserStatusLoader enemyStatusLoader;
    /**
     * Built together with the enemy listeners but only started in onGameOver, so the game results
     * are not read before this player's time is up.
     */
    private GameResultLoader gameResultLoader;

    private LevelCompleteSender levelCompleteSender;
    private TimeEndedEventSender timeEndedEventSender;

    /**
     * The reference points at this player's own userStatus node, and the pending event is kept so
     * onDestroy can cancel it.
     */
    DatabaseReference ownDisconnectRef;
    OnDisconnect ownDisconnectEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);

        // Each step needs the one before it: getIntentData writes into the game manager, and the
        // listeners, senders and disconnect path all read the ids it sets.
        initComponents();
        getIntentData();
        getEnemyData();

        initInterface();

        initMultiplayerListeners();
        initMultiplayerSenders();

        addOwnDisconnectEvent();

        // Started last, once the senders exist, because onLevelCompleted and onGameOver call them.
        gameManager.startGame();
    }

    private void initInterface() {
        initCapitulationButton();
    }

    private void initCapitulationButton() {
        ConstraintLayout capitulationButton = findViewById(R.id.capitulation_button);
        capitulationButton.setOnClickListener(view -> {
            // finish leads to onDestroy, which releases the listeners and cancels the pending
            // disconnect write after the capitulation.
            gameManager.capitulate();
            finish();
        });

    }

    private void initComponents() {
        // Must run first, because initGameManager hands this fragment manager to the game manager
        // and would otherwise pass null.
        initFragmentManager();
        initGameManager();
    }

    private void initGameManager() {
        View root = findViewById(R.id.root);
        gameManager = new MultiplayerGameManager(this, root);
        gameManager.setFragmentManager(fragmentManager);

        CircularProgressIndicator gameTimer = findViewById(R.id.circular_progress);
        gameManager.initGameTimer(gameTimer);

        TextView answerTextField = findViewById(R.id.result_text);
        gameManager.initAnswerTextField(answerTextField);

        RecyclerView gameField = findViewById(R.id.field_recycler_view);
        gameManager.initGameField(gameField);

        // Routes the manager's level-completed and game-over events back to this activity.
        gameManager.setGameEvents(this);
    }

    private void initFragmentManager() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The anonymous subclass gives each result screen its button action, and all four buttons
        // close the activity.
        fragmentManager = new MultiplayerFragmentManager(supportFragmentManager, R.id.frame_layout) {
            @Override
            public WaitingFragment onInitWaitingFragment() {
                WaitingFragment waitingFragment = new WaitingFragment();
                // Before closing, the waiting screen registers a separate result loader, because
                // onDestroy releases this activity's own gameResultLoader while the result may
                // still be pending.
                waitingFragment.setListener(view -> {
                    addListenerGameResult();
                    finish();
                });
                return waitingFragment;
            }

            @Override
            public VictoryFragment onInitVictoryFragment() {
                VictoryFragment victoryFragment = new VictoryFragment();
                victoryFragment.setListener(view -> {
                    finish();
                });
                return victoryFragment;
            }

            @Override
            public LoseFragment onInitLoseFragment() {
                LoseFragment loseFragment = new LoseFragment();
                loseFragment.setListener(view -> {
                    finish();
                });
                return loseFragment;
            }

            @Override
            public StandoffFragment onInitStandoffFragment() {
                StandoffFragment standoffFragment = new StandoffFragment();
                standoffFragment.setListener(view -> {
                    finish();
                });
                return standoffFragment;
            }
        };
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra gives a null id, and nothing here checks for it.
        String enemyId = intent.getStringExtra("enemyId");
        String gameId = intent.getStringExtra("gameId");

        gameManager.setEnemyId(enemyId);
        gameManager.setGameId(gameId);
    }

    private void getEnemyData() {
        String userId = gameManager.getEnemyId();
        UserDataLoader enemyDataLoader = new UserDataLoader(userId, new IUserDataListener() {
            @Override
            public void onUserDataLoaded(User user) {
                gameManager.initEnemyUserPanel(user);
            }
        });
        // Uses startOnce, unlike the other loaders, only to fill the enemy's user panel.
        enemyDataLoader.startOnce();
    }

    @Override
    public void onLevelCompleted() {
        String gameId = gameManager.getGameId();
        String enemyId = gameManager.getEnemyId();
        // The result is checked locally before the enemy is told about this completion.
        gameManager.checkGameResult(gameId, enemyId);

        levelCompleteSender.send();
    }

    @Override
    public void onGameOver() {
        // Counted once per game over, before the result is known.
        ReviewManager.addGameCount();

        String gameId = gameManager.getGameId();
        String enemyId = gameManager.getEnemyId();

        // Sending enemy about own status (time ended)
        gameManager.setUserStatus(MultiplayerGame.UserStatus.timeEnded);
        timeEndedEventSender.send();

        // Starting game result loader
        gameResultLoader.start();

        // Checking game result
        gameManager.checkGameResult(gameId, enemyId);
    }

    // Listening enemy results
    private void initMultiplayerListeners() {
        // Captured once for building the listeners; the status callback below reads the ids again
        // from the game manager.
        String gameId = gameManager.getGameId();
        String enemyId = gameManager.getEnemyId();
        String userId = Base.getUser().getId();

        // Enemy complete current level
        enemyCompleteLevelListener = new CompleteLevelListener(gameId, enemyId, new ICompleteLevelListener() {
            @Override
            public void onLevelCompleted() {
                MultiplayerActivity.this.gameManager.getEnemyUserPanel().setLevelCompleted();
            }
        });

        // Enemy status loader (time ended, disconnect)
        enemyStatusLoader = new MultiplayerUserStatusLoader(gameId, enemyId, new IMultiplayerUserStatusListener() {
            @Override
            public void onUserStatusChanged(MultiplayerGame.UserStatus userStatus) {
                // The enemy status is stored before checkGameResult runs, so the check sees it.
                // Disconnect and timeEnded each show their own toast, while other statuses only
                // update and recheck.
                MultiplayerActivity.this.gameManager.setEnemyStatus(userStatus);

                if (userStatus == MultiplayerGame.UserStatus.disconnect) {
                    Toast.makeText(MultiplayerActivity.this, R.string.activity_multiplayer_black_out, Toast.LENGTH_SHORT).show();
                } else if (userStatus == MultiplayerGame.UserStatus.timeEnded) {
                    Toast.makeText(MultiplayerActivity.this, R.string.activity_game_the_enemy_has_run_out_of_time, Toast.LENGTH_SHORT).show();
                }

                String gameId = MultiplayerActivity.this.gameManager.getGameId();
                String enemyId = MultiplayerActivity.this.gameManager.getEnemyId();
                MultiplayerActivity.this.gameManager.checkGameResult(gameId, enemyId);
            }
        });

        // Game results (victory, lose, standoff)
        gameResultLoader = new GameResultLoader(gameId, userId, new IGameResultListener() {
            @Override
            public void onGameResultChanged(MultiplayerGame.GameResult gameResult) {
                // Any result other than these three is ignored here.
                if (gameResult == MultiplayerGame.GameResult.victory) {
                    MultiplayerActivity.this.gameManager.gameVictory();
                } else if (gameResult == MultiplayerGame.GameResult.lose) {
                    MultiplayerActivity.this.gameManager.gameLose();
                } else if (gameResult == MultiplayerGame.GameResult.standoff) {
                    MultiplayerActivity.this.gameManager.gameStandoff();
                }
            }
        });

        // Start listeners
        enemyCompleteLevelListener.start();
        // gameResultLoader is left stopped on purpose; onGameOver starts it.
        enemyStatusLoader.start();
    }

    private void initMultiplayerSenders() {
        String gameId = gameManager.getGameId();
        String userId = Base.getUser().getId();

        // The senders write under this player's own id, while the listeners above read under the
        // enemy's id.
        levelCompleteSender = new LevelCompleteSender(gameId, userId);
        timeEndedEventSender = new TimeEndedEventSender(gameId, userId);
    }

    private void addOwnDisconnectEvent() {
        String userId = Base.getUser().getId();
        String gameId = gameManager.getGameId();
        // The path is Multiplayer/StartedGames/ByUsers/{userId}/{gameId}/userStatus. Firebase
        // writes the disconnect value on the server when this client's connection is lost.
        ownDisconnectRef = FirebaseDatabase.getInstance().getReference("Multiplayer").child("StartedGames").child("ByUsers").child(userId).child(gameId).child("userStatus");
        ownDisconnectEvent = ownDisconnectRef.onDisconnect();
        ownDisconnectEvent.setValue(MultiplayerGame.UserStatus.disconnect);
    }

    @Override
    protected void onDestroy() {
        // The clock stops and listeners are released before the activity is destroyed so their
        // callbacks stop reaching this activity and its game manager.
        gameManager.setPause(true);
        releaseListeners();
        super.onDestroy();
    }

    /**
     * The result loader is released here even if onGameOver never started it.
     */
    private void releaseListeners() {
        enemyCompleteLevelListener.release();
        enemyStatusLoader.release();
        gameResultLoader.release();
        // Cancelling removes the queued server-side write, so a normal exit does not mark the
        // player as disconnected.
        ownDisconnectEvent.cancel();
    }

    private void addListenerGameResult() {
        String gameId = gameManager.getGameId();
        String userId = Base.getUser().getId();
        // The cup amount is drawn once when the loader is built, so a victory adds the same number
        // that a loss would remove.
        int cupCount = MultiplayerGameManager.getRandomCupCount();

        GameResultLoader gameResultLoader = new GameResultLoader(gameId, userId, new IGameResultListener() {
            @Override
            public void onGameResultChanged(MultiplayerGame.GameResult gameResult) {
                // Stays false for any other result, so the loader keeps listening until victory,
                // lose or standoff arrives.
                boolean removeEvents = false;
                if (gameResult == MultiplayerGame.GameResult.victory) {
                    // Adding cups
                    Base.getUser().addCupCount(cupCount);
                    Base.getUser().saveCupCountToDatabase();

                    removeEvents = true;
                } else if (gameResult == MultiplayerGame.GameResult.lose) {
                    // Removing cups
                    Base.getUser().removeCupCount(cupCount);
                    Base.getUser().saveCupCountToDatabase();

                    removeEvents = true;
                } else if (gameResult == MultiplayerGame.GameResult.standoff) {
                    removeEvents = true;
                }

                if (removeEvents) {
                    // Releases through the event manager's field, which holds this loader from the
                    // assignment below, and then clears the finished game's data under this user.
                    Base.getEventManager().gameResultLoader.release();
                    MultiplayerGameManager.clearGameData(gameId, userId);
                }
            }
        });

        // Stored on the shared event manager so the loader stays reachable and running after the
        // activity finishes right after this call.
        Base.getEventManager().gameResultLoader = gameResultLoader;
        gameResultLoader.start();
    }

}
