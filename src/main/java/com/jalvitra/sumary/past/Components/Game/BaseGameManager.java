/*
 * Runs one game session by wiring a countdown timer, a grid of numbered cells and a text view that
 * shows the target sum, and by reacting to the callbacks of the timer and the field. A subclass
 * supplies the top panel in the constructor. Callers then call initGameTimer, initAnswerTextField,
 * initGameField and startGame. When a drag ends on the right sum, it checks achievements, advances
 * the level by resetting the timer total and regenerating the field, raises the combo, updates the
 * panel and notifies the IGameEvents listener. On a wrong sum it puts the target back in the text
 * view, and each collected star adds the current combo to the star count.
 */
package com.jalvitra.sumary.past.Components.Game;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Interfaces.IGameEvents;
import com.jalvitra.sumary.past.Interfaces.IGameFieldEvents;
import com.jalvitra.sumary.past.Interfaces.IGameTimerEvents;
import com.jalvitra.sumary.past.ui.GameActivity.BaseTopPanel;
import com.jalvitra.sumary.past.ui.GameActivity.GameTopPanel;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.PlayerInfoPanel;

/**
 * The timer calls onGameOver and onUpdateTimer, and the field calls onActionUp, onCellChoosed and
 * onBonusGetted.
 */
public abstract class BaseGameManager implements IGameTimerEvents, IGameFieldEvents {
    private final String TAG = "BaseGameManager";
    protected Context context;
    protected View root;
    private GameTimer gameTimer;
    private GameField gameField;
    /**
     * The chess pattern check loops over fieldSize rows of 5x5 patterns, so it relies on this
     * being 5.
     */
    private final int fieldSize = 5;
    /**
     * Cell values are drawn from minRange to maxRangeIncluded, with both ends inclusive, so here
     * from 1 to 12.
     */
    private final int minRange = 1;
    private final int maxRangeIncluded = 12;

    private BaseTopPanel baseTopPanel;

    private IGameEvents gameEvents;

    //fields to generate levels:
    private int levelNumber = 1;

    public IGameEvents getGameEvents() {
        return gameEvents;
    }

    public void setGameEvents(IGameEvents gameEvents) {
        this.gameEvents = gameEvents;
    }

    //fields to calc score:
    private int starCount = 0;
    /**
     * Star multiplier from 1 to 3, applied in addStars and raised by updateCombo.
     */
    private int combo = 1;

    private TextView answerTextField;

    public BaseGameManager(Context context, View root){
        this.context = context;
        this.root = root;
        // The subclass's initBaseTopPanel runs here, before that subclass's own field initializers
        // have run.
        baseTopPanel = initBaseTopPanel();
    }

    public abstract BaseTopPanel initBaseTopPanel();

    /**
     * setPause and initNextLevel use gameTimer without a null check, so this must run before
     * either of them.
     */
    public void initGameTimer(CircularProgressIndicator timer){
        GameTimer.Properties properties = new GameTimer.Properties();
        gameTimer = new GameTimer(timer, properties);
        gameTimer.setEvents(this);
    }

    public void initAnswerTextField(TextView textView){
        answerTextField = textView;
    }

    /**
     * This writes the first target into answerTextField, so initAnswerTextField must have been
     * called first.
     */
    public void initGameField(RecyclerView recyclerView){
        GameFieldDifficult difficult = new GameFieldDifficult();
        difficult.setCountOfCellOfAnswer(3);
        difficult.setMinFieldValue(minRange);
        difficult.setMaxFieldValueIncluded(maxRangeIncluded);

        gameField = new GameField(context, recyclerView, fieldSize);
        gameField.setEvents(this);
        gameField.setDifficult(difficult);
        gameField.init();
        setAnswerToTextView(gameField.getAnswerValue());
    }

    /**
     * Replays the cell animation on the text view each time the shown number changes.
     */
    private void setAnswerToTextView(int value){
        answerTextField.setText(String.valueOf(value));
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_cell);
        answerTextField.startAnimation(animation);
    }

    public void startGame() {
        if(gameTimer != null) gameTimer.start();
    }

    public void setPause(boolean pause) {
        gameTimer.setPause(pause);
    }

    @Override
    public void onGameOver() {
        if(gameEvents != null) gameEvents.onGameOver();
    }

    @Override
    public void onUpdateTimer() {

    }

    @Override
    public void onActionUp(boolean isSumCorrect) {
        // Achievements are checked before initNextLevel replaces the field.
        if(isSumCorrect){
            checkLogicCatAchievement();
            initNextLevel();
            updateCombo();
            if(baseTopPanel instanceof GameTopPanel) {
                ((GameTopPanel) baseTopPanel).setNumberGameLevel(levelNumber);
            }else if(baseTopPanel instanceof PlayerInfoPanel){
                ((PlayerInfoPanel) baseTopPanel).setLevelCompleted();
            }
            if(gameEvents != null) gameEvents.onLevelCompleted();
        }else{ setAnswerToTextView(gameField.getAnswerValue()); }

        // This runs on every release; after a wrong sum it still sees the selection just released,
        // because GameField clears the selection only after onActionUp returns.
        checkChessPlayerAchievement();
    }

    @Override
    public void onCellChoosed(int index, boolean containsIndex) {
        // A false containsIndex means the cell was just added, so the text view switches from the
        // target to the running sum.
        if(!containsIndex) setAnswerToTextView(gameField.getUserAnswer());
    }


    @Override
    public void onBonusGetted() {
        addStars();
        if(baseTopPanel instanceof GameTopPanel) {
            ((GameTopPanel) baseTopPanel).setCountOfStars(starCount);
        }
    }

    private void initNextLevel(){
        // This runs before updateCombo, which reads the new value.
        levelNumber++;
        gameTimer.updateTotalTime();
        gameField.init();
        setAnswerToTextView(gameField.getAnswerValue());

    }

    private void updateCombo() {
        // Example: after the 20th completed level, levelNumber is 21, so combo becomes 2; after
        // the 60th, it is 61, so combo becomes 3. Once combo is 3 the panel is no longer updated.
        if(combo < 3) {
            if (levelNumber > 20 && combo == 1) {
                combo = 2;
            } else if(levelNumber > 60 && combo == 2) {
                combo = 3;
            }
            if(baseTopPanel instanceof GameTopPanel) {
                ((GameTopPanel) baseTopPanel).setCombo(combo);
            }
        }
    }

    private void addStars(){
        // Example: with combo 2, each star bonus adds 2 to starCount.
        starCount += combo;
    }

    private void checkLogicCatAchievement(){
        String userId = Base.getUser().getId();
        // The number of cells the user summed is passed as the progress value for LOGIC_CAT.
        int countOfCells = gameField.getUserSumCellCount();
        AchievementManager manager = new AchievementManager(context);
        Achievement achievement = manager.getAchievementById(AchievementManager.LOGIC_CAT, userId);
        manager.checkAchievementCompleted(achievement, countOfCells, userId);
    }

    //checks whether the user's selection forms one of the two checkerboard patterns on the 5x5 grid
    private void checkChessPlayerAchievement() {
        String userId = Base.getUser().getId();
        AchievementManager manager = new AchievementManager(context);
        Achievement achievement = manager.getAchievementById(AchievementManager.CHESSPLAYER, userId);

        int[][] userMatrix = gameField.getUserAnswerMatrix();

        int[][] pattern1 = {
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0}
                            };

        int[][] pattern2 = {
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1}
                            };
        boolean matchFlag1 = true;
        boolean matchFlag2 = true;
        for(int i = 0; i < fieldSize; i++){
            for(int k = 0; k < pattern1[0].length; k++){
                if(pattern1[i][k] != userMatrix[i][k]) matchFlag1 = false;
                if(pattern2[i][k] != userMatrix[i][k]) matchFlag2 = false;
            }
        }
        if(matchFlag1 || matchFlag2){
            // A match reports a progress value of 1 for CHESSPLAYER.
            manager.checkAchievementCompleted(achievement, 1, userId);
        }
    }

    public int getCompletedLevelCount(){
        // levelNumber starts at 1 and grows by one per correct sum, so 4 means 3 completed levels.
        return levelNumber - 1;
    }

    public int getStarCount(){
        return starCount;
    }
}
