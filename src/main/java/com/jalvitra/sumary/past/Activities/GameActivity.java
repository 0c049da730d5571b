/*
 * Runs one play session of a number-grid puzzle with a target value, a countdown timer, a level
 * counter and stars earned per bonus. onCreate builds the timer, field, level strip, start
 * countdown, top panel and pause button, then keeps the timer paused until the start countdown
 * calls back. Field events and timer events come back through the three implemented interfaces: a
 * matching answer advances the level, re-initialises the field and may raise the combo. Stars
 * gather in starCount and are moved to the user record by saveStarBeforeDestroy on every exit
 * path. At game over a finish panel may offer a rewarded ad, which either doubles the stars or
 * restarts the run keeping the combo.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.GameActivity.LevelIndicatorAdapter;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Game.GameField;
import com.jalvitra.sumary.past.Components.Game.GameFieldDifficult;
import com.jalvitra.sumary.past.Components.Game.GameTimer;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.AdsManager;
import com.jalvitra.sumary.past.Components.Managers.LanguageManager;
import com.jalvitra.sumary.past.Components.Managers.ReviewManager;
import com.jalvitra.sumary.past.Components.UserInfo.StarLoader;
import com.jalvitra.sumary.past.Interfaces.IGameFieldEvents;
import com.jalvitra.sumary.past.Interfaces.IGameTimerEvents;
import com.jalvitra.sumary.past.Interfaces.IStartTimerEvents;
import com.jalvitra.sumary.past.ui.GameActivity.FinishFragment;
import com.jalvitra.sumary.past.ui.GameActivity.PauseFragment;
import com.jalvitra.sumary.past.ui.GameActivity.StartTimer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;

/**
 * Registered as the events listener of the game timer, the game field and the start timer, so all
 * gameplay callbacks land here on the activity.
 */
public class GameActivity extends AppCompatActivity implements
        IGameFieldEvents,
        IGameTimerEvents,
        IStartTimerEvents
{
    private final String TAG = "GameActivity";

    private GameField gameField;
    private GameTimer gameTimer;
    private StartTimer startTimer;
    private StarLoader starLoader;
    /**
     * Stays null until the pause button is first pressed, which is why onStart and onResume check
     * for null before asking whether it is visible.
     */
    private PauseFragment pauseFragment;
    /**
     * Assigned only in showFinishFragment; the rewarded-ad callbacks read it, and the ad is
     * launched only from that panel's button.
     */
    private FinishFragment finishFragment;
    private AdsManager adsManager;

    /**
     * Built only on the first run, in startInstruction; each step's dismiss or skip shows the next
     * one.
     */
    FancyShowCaseView case1, case2, case3;

    /**
     * levelNumber goes up by one per matching answer; combo is the stars added per bonus, from 1
     * to 3; starCount holds stars not yet saved; gettedStarsCount keeps the amount last saved, for
     * the doubling reward.
     */
    private int
            levelNumber = 1,
            combo = 1,
            gettedStarsCount = 0,
            starCount = 0;
    /**
     * The first two are set by onStop and onPause so the matching onStart and onResume know a
     * resume is due; isInstructionShowed turns off the tutorial time top-up in onUpdateTimer.
     */
    private boolean
            isAfterOnStop = false,
            isAfterOnPause = false,
            isInstructionShowed = false;

    /**
     * Static, so the reward rotation in createCurrentReward carries over from one GameActivity
     * instance to the next within the process.
     */
    private static ArrayList<Integer> lastAdRewardType = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated after the language config is
        // updated.
        new LanguageManager(this).updateLanguageConfig();

        setContentView(R.layout.activity_game);

        // Must precede initTopPanel so the combo label shows the combo passed in the intent.
        getIntentData();
        initGameTimer();
        initGameField();
        initLevelIndicator();
        initStartTimer();
        initTopPanel();
        initPauseButton();
        initStarLoader();
        // initGameTimer has already started the timer; pausing it here keeps it still during the
        // three-step start countdown, and onStartTimerFinish unpauses it.
        gameTimer.setPause(true);
        startInstruction();

        initAdsManager();
    }

    private void getIntentData(){
        Intent intent = getIntent();

        // Defaults to 1 when the extra is absent, as on a normal launch or the finish panel's
        // restart; the ad-granted restart passes the current combo.
        combo = intent.getIntExtra("combo", 1);
    }

    private void initAdsManager(){
        adsManager = new AdsManager(this);
        // The banner and the rewarded video are set up only inside the initialization callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LinearLayout adLayout = findViewById(R.id.ad_layout);
                adsManager.addBannerAd(adLayout, new AdListener(){
                    @Override
                    public void onAdLoaded(){
                        ConstraintLayout bottomPanel = findViewById(R.id.bottom_panel);
                        // Once the banner loads, the bottom panel is hidden; INVISIBLE keeps its
                        // layout space.
                        bottomPanel.setVisibility(View.INVISIBLE);
                    }
                });

                RewardedVideoAd rewardedVideoAd = adsManager.getRewardedVideoAd();
                adsManager.loadRewardedVideoAd();
                // An AtomicBoolean serves as a mutable flag that the anonymous listener can
                // capture, since a captured local must be effectively final.
                AtomicBoolean isOnRewarded = new AtomicBoolean();
                isOnRewarded.set(false);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        // Hiding the ad layout as the video opens stops the button from being used
                        // again; the watched-ad count is raised and saved at the same time.
                        finishFragment.hideAdLayout();
                        Base.getUser().addCountOfWatchedAd(1,getBaseContext());
                        Base.getUser().saveCountOfWacthedAdToDatabase();
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // onRewarded sets the flag and the reward is granted only on close, then
                        // the flag is reset; a video closed before onRewarded fires grants
                        // nothing.
                        if(isOnRewarded.get()){
                            int rewardType = finishFragment.getType();
                            rewardUserForAd(rewardType);
                            isOnRewarded.set(false);
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        isOnRewarded.set(true);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
            }
        });
    }

    /**
     * TYPE_STAR_COMBO, traced: game over with 7 stars saves 7 and sets gettedStarsCount to 7 and
     * starCount to 0; here starCount becomes 7 again, is saved a second time (the user gains 7
     * more), and the label shows 14. TYPE_ADD_HP relaunches the activity with the same combo, so
     * the level restarts at 1. TYPE_NO_AD matches neither branch.
     */
    private void rewardUserForAd(int type){
        if(type == FinishFragment.TYPE_STAR_COMBO){
            Log.v(TAG, "gettedStarsCount : " + String.valueOf(gettedStarsCount));
            starCount = gettedStarsCount;
            Log.v(TAG, "starCount : " + String.valueOf(starCount));
            saveStarBeforeDestroy();
            Log.v(TAG, "starCount : " + String.valueOf(starCount));
            // A local used only for the label; after saveStarBeforeDestroy the field starCount is
            // back to 0.
            int starCount = gettedStarsCount * 2;
            Log.v(TAG, "doubleStarsCount : " + String.valueOf(starCount));
            setCountOfStars(starCount);
        }else if(type == FinishFragment.TYPE_ADD_HP){
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("combo", combo);
            startActivity(intent);
            this.finish();
        }
    }

    private void initTopPanel(){
        // Starts the labels at 0 stars, level 1 and the current combo.
        setCountOfStars(0);
        setNumberGameLevel(levelNumber);
        setCombo();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Resumes unless the pause dialog is visible or the game is over. If the dialog is open,
        // only its continue or close action unpauses.
        if(isAfterOnStop){
            if(gameTimer.isPause() && !gameTimer.isGameOver()){
                if(pauseFragment == null || !pauseFragment.isVisible()){
                    isAfterOnStop = false;
                    gameTimer.setPause(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The rewarded video is resumed before super.onResume; the rest mirrors onStart with the
        // onPause flag.
        adsManager.getRewardedVideoAd().resume(this);
        super.onResume();
        if(isAfterOnPause){
            if(gameTimer.isPause() && !gameTimer.isGameOver()){
                if(pauseFragment == null || !pauseFragment.isVisible()){
                    isAfterOnPause = false;
                    gameTimer.setPause(false);
                }
            }
        }
    }

    private void initPauseButton(){
        ConstraintLayout layoutPause = findViewById(R.id.layout__pause);
        layoutPause.setOnClickListener((v) -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Each tap builds a new PauseFragment and replaces the stored reference with it.
            pauseFragment = new PauseFragment(fragmentManager);
            pauseFragment.setContinueButtonEvent((continueButton) -> {
                pauseFragment.hide();
                gameTimer.setPause(false);
            });

            // Exit pauses the timer, saves the stars and the max level, then closes the activity.
            pauseFragment.setExitButtonEvent((exitButton) -> {
                exitGame();
                saveStarBeforeDestroy();
                finish();
            });

            pauseFragment.setFragmentCloseListener(() -> {
                gameTimer.setPause(false);
            });

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Putting the panel on the back stack lets Back pop it; onBackPressed relies on the
            // back stack count to tell this case apart.
            transaction.addToBackStack("pauseFragment");
            transaction.add(R.id.frame_layout, pauseFragment).commit();
            pauseGame();
        });
    }

    private void initStarLoader(){
        starLoader = new StarLoader();
    }

    /**
     * A horizontal list whose adapter is marked once per completed level in initNextLevel.
     */
    private void initLevelIndicator(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view_level_indicator);
        recyclerView.setAdapter(new LevelIndicatorAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void initGameTimer(){
        CircularProgressIndicator indicator = findViewById(R.id.circular_progress);
        GameTimer.Properties properties = new GameTimer.Properties();
        gameTimer = new GameTimer(indicator, properties);
        gameTimer.setEvents(this);
        gameTimer.start();
    }

    private void initGameField(){
        RecyclerView fieldRecyclerView = findViewById(R.id.field_recycler_view);

        GameFieldDifficult gameFieldDifficult = new GameFieldDifficult();
        // Difficulty: three answer cells and field values from 1 to 12 inclusive.
        gameFieldDifficult.setCountOfCellOfAnswer(3);
        gameFieldDifficult.setMinFieldValue(1);
        gameFieldDifficult.setMaxFieldValueIncluded(12);

        gameField = new GameField(this, fieldRecyclerView, 5);
        gameField.setEvents(this);
        gameField.setDifficult(gameFieldDifficult);
        gameField.init();
        // The result label starts out showing the target value of the new field.
        setAnswerToTextView(gameField.getAnswerValue());
    }

    private void setAnswerToTextView(int value){
        TextView answerTW = findViewById(R.id.result_text);
        answerTW.setText(String.valueOf(value));
        // The anim_cell animation replays on every update of the label.
        answerTW.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_cell));
    }

    /*
        Interface Implementation
     */

    @Override
    public void onCellChoosed(int value, boolean isAnswerMatrix) {
        // When the flag is false, the label switches from the target to the user's current answer
        // from gameField.getUserAnswer().
        if(!isAnswerMatrix){
            setAnswerToTextView(gameField.getUserAnswer());
        }
    }

    @Override
    public void onBonusGetted(){
        // Adds combo stars per bonus, so with combo 2 each bonus gives 2, then refreshes the
        // label.
        addStars();
        setCountOfStars(starCount);
    }

    @Override
    public void onActionUp(boolean isAnswersEqueals) {
        if(isAnswersEqueals){
            // Runs before initNextLevel calls gameField.init(), so it reads the field as the
            // player left it.
            checkLogicCatAchievement();
            initNextLevel();
            updateCombo();
        }else{
            // On a mismatch the label goes back from the user's sum to the target value.
            TextView restultTW = findViewById(R.id.result_text);
            restultTW.setText(String.valueOf(gameField.getAnswerValue()));
        }

        // Checked after every release, whether the answer matched or not.
        checkChessPlayerAchievement();
    }

    private void initNextLevel(){
        levelNumber++;

        TextView answerTW = findViewById(R.id.result_text);
        // Extends the timer for the new level before the field is rebuilt and the new target is
        // shown.
        gameTimer.updateTotalTime();
        gameField.init();
        answerTW.setText(String.valueOf(gameField.getAnswerValue()));
        LevelIndicatorAdapter levelIndicatorAdapter =
                (LevelIndicatorAdapter)((RecyclerView)findViewById(R.id.recycler_view_level_indicator))
                        .getAdapter();
        if (levelIndicatorAdapter != null)
            levelIndicatorAdapter.setLevelCompleted();
        setNumberGameLevel(levelNumber);
    }

    private void checkLogicCatAchievement(){
        String userId = Base.getUser().getId();
        // The number of cells in the user's sum is passed as the progress value for this
        // achievement.
        int currentCellCount = gameField.getUserSumCellCount();

        Log.v("achievement", "cellCount : " + String.valueOf(currentCellCount));

        AchievementManager achievementManager = new AchievementManager(this);
        Achievement achievement =
                achievementManager.getAchievementById(AchievementManager.LOGIC_CAT, userId);
        achievementManager.checkAchievementCompleted(achievement, currentCellCount, userId);
    }

    private void checkChessPlayerAchievement(){
        String userId = Base.getUser().getId();

        AchievementManager achievementManager = new AchievementManager(this);
        Achievement achievement =
                achievementManager.getAchievementById(AchievementManager.CHESSPLAYER, userId);

        // The selection matrix is compared with the two 5x5 checkerboard patterns, which differ
        // only in which corner holds 1; a selection with 1 at row 0, column 0 can only match B.
        int[][] matrix = gameField.getUserAnswerMatrix();
        int[][] referenceMatrixA = {
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0}
        };
        int[][] referenceMatrixB = {
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1},
                {0,1,0,1,0},
                {1,0,1,0,1}
        };

        boolean isChessA = true, isChessB = true;

        // Reads rows and columns 0 to 4, so the user matrix must be at least 5 by 5.
        for(int i = 0; i < 5; i++){
            for(int q = 0; q < referenceMatrixA[0].length; q++){
                if(referenceMatrixA[i][q] != matrix[i][q]) isChessA = false;
                if(referenceMatrixB[i][q] != matrix[i][q]) isChessB = false;
            }
        }

        if(isChessA || isChessB){
            // A match counts as a progress value of 1 for the achievement.
            achievementManager.checkAchievementCompleted(achievement, 1, userId);
        }
    }

    /**
     * Traced: with combo 1, reaching level 21 sets combo 2; with combo 2, reaching level 61 sets
     * combo 3. At most one step per call, and a combo of 3 from the intent is left as is.
     */
    private void updateCombo(){
        if(combo < 3){
            if(levelNumber > 20 && combo == 1) combo = 2;
            else if(levelNumber > 60 && combo == 2) combo = 3;

            setCombo();
        }
    }

    private void addStars(){
        starCount += combo;
    }

    private void setNumberGameLevel(int levelNumber){
        TextView levelTW = findViewById(R.id.level_number);
        // Shown as, for example, "4 lvl".
        levelTW.setText(String.valueOf(levelNumber) + " lvl");
    }

    private void setCombo(){
        TextView comboTW = findViewById(R.id.combo_text);
        comboTW.setText("x" + String.valueOf(combo));
    }

    private void setCountOfStars(int count){
        TextView countTW = findViewById(R.id.star_count);
        countTW.setText(String.valueOf(count));
    }

    @Override
    public void onUpdateTimer() {
        // Only before the tutorial ends: when the indicator is strictly between 0% and 10% of its
        // maximum (say 5 of 60, about 8.3%), 20000 is added so time cannot run out during the
        // tutorial.
        if(!isInstructionShowed){
            CircularProgressIndicator progressIndicator = findViewById(R.id.circular_progress);

            double currentProgress = progressIndicator.getProgress();
            double maxProgress = progressIndicator.getMaxProgress();
            if((currentProgress * 100 / maxProgress)< 10 && (currentProgress * 100 / maxProgress) > 0){
                gameTimer.addToCurrentTime(20000);
            }
        }
    }

    @Override
    public void onGameOver(){
        try{
            // Any exception in these three steps is caught and ignored, so any step after the
            // failing one does not run.
            ReviewManager.addGameCount();
            saveStarBeforeDestroy();
            showFinishFragment();
        }catch (Exception ignored){
        }
    }

    private void showFinishFragment(){
        finishFragment = new FinishFragment();
        // Exit saves stars before finishing; restart relaunches without the combo extra, so the
        // new run starts at combo 1.
        finishFragment.setExitButtonEvent((v) -> {
            saveStarBeforeDestroy();
            finish();
        });
        finishFragment.setRestartButtonEvent((v) -> {
            startActivity(new Intent(this, GameActivity.class));
            finish();
        });

        finishFragment.setAdButtonEvent((v) -> {
           adsManager.showRewardedVideoAd();
        });

        int currentRewardType = createCurrentReward();

        finishFragment.setType(currentRewardType);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_layout, finishFragment)
                .commit();

        // If no rewarded video is loaded yet, the ad offer is hidden at once.
        if(!adsManager.getRewardedVideoAd().isLoaded())
        {
            finishFragment.hideAdLayout();
        }
    }

    /**
     * Rotation traced from an empty list: TYPE_STAR_COMBO, then TYPE_ADD_HP, then the list is
     * cleared and TYPE_NO_AD is returned, then the cycle repeats at the next game over.
     */
    private int createCurrentReward(){
        int[] types = {FinishFragment.TYPE_STAR_COMBO, FinishFragment.TYPE_ADD_HP};
        for(int i = 0; i < 2; i++){
            if(!lastAdRewardType.contains(types[i])){
                lastAdRewardType.add(types[i]);
                return types[i];
            }
        }
        lastAdRewardType.clear();
        return FinishFragment.TYPE_NO_AD;
    }

    private void initStartTimer(){
        startTimer = new StartTimer(this, R.id.start_timer_panel);
        // Shows a countdown of 3; its finish callback reaches onStartTimerFinish, which starts the
        // game.
        startTimer.show(3);
        startTimer.setEvents(this);
    }

    @Override
    public void onStartTimerFinish() {
        startGame();
    }

    private void startGame(){
        gameTimer.setPause(false);
    }

    private void pauseGame(){
        gameTimer.setPause(true);
    }

    private void exitGame(){
        gameTimer.setPause(true);
    }


        /*
            RENDER EVENTS
         */

    @Override
    protected void onStop(){
        super.onStop();
        // Marks that onStart must resume the timer, then pauses it while the activity is hidden.
        isAfterOnStop = true;

        pauseGame();
    }

    @Override
    protected void onPause(){
        // The rewarded video is paused first, then the game timer is paused and the flag for
        // onResume is set.
        adsManager.getRewardedVideoAd().pause(this);

        super.onPause();
        isAfterOnPause = true;

        pauseGame();
    }


    /*
        ACTIVITY EVENTS
     */

    private void saveStarBeforeDestroy(){
        // Stars are added only when starCount is non-zero and starCount is zeroed afterwards, so
        // the repeated calls on game over, exit, back and onDestroy never count the same stars
        // twice.
        if(starCount != 0){

            Base.getUser().addStarCount(starCount);
            Base.getUser().saveStarCountToDatabase();

            // Kept so the doubling reward can re-add the amount just saved.
            gettedStarsCount = starCount;
            starCount = 0;

            String userId = Base.getUser().getId();
            AchievementManager achievementManager = new AchievementManager(this);

            Achievement achievement =
                    achievementManager.getAchievementById(AchievementManager.STAR_COLLECTOR, userId);
            // Progress for the star collector achievement is the user's total stars, not this
            // session's stars.
            achievement.setCurrent(Base.getUser().getStarCount());

            if(achievement.isNewLevelCompeted()){
                int levelCompleted = achievement.getNewLevelCompleted();
                // A value of -1 means no level index is available, so nothing is added or
                // uploaded; the achievement is still saved locally.
                if(levelCompleted != -1){
                    achievement.addCompletedLevel(levelCompleted);
                    achievement.loadCompletedToDatabase(userId, levelCompleted);
                }
            }

            achievementManager.saveAchievementLocaly(achievement, userId);
        }

        // Checked on every call, even with no stars, so the highest level reached is stored
        // whenever it exceeds the saved value.
        if(Base.getUser().getMaxGainLevel() < levelNumber){
            Base.getUser().setMaxGainLevel(levelNumber);
            Base.getUser().saveMaxLevelToDatabase();
        }
    }

    @Override
    protected void onDestroy(){
        // The timer is paused and stars are saved before the rewarded video is destroyed and
        // super.onDestroy runs.
        gameTimer.setPause(true);

        saveStarBeforeDestroy();
        adsManager.getRewardedVideoAd().destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the pause dialog open, Back only closes it and the game goes on.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0)
            saveStarBeforeDestroy();
        // With no back stack entry the stars are saved first, and super then closes the activity.
        super.onBackPressed();
    }

    private void startInstruction(){
        // First run is tracked per user under the key "GameActivity" and marked at once, so an
        // interrupted tutorial does not come back.
        if(Base.isFirstRun(this, Base.getUser().getId(), "GameActivity")){
            Base.setFirstRun(this, Base.getUser().getId(), "GameActivity");

            TextView resultTW = findViewById(R.id.result_text);
            CircularProgressIndicator progressIndicator = findViewById(R.id.circular_progress);
            RecyclerView fieldRecyclerView = findViewById(R.id.field_recycler_view);
            ConstraintLayout starLayout = findViewById(R.id.layout__star_field);
            TextView textViewCombo = findViewById(R.id.combo_text);

            // Three showcase steps point in turn at the result label, the field and the timer;
            // dismissing or skipping one shows the next.
            case1 = new FancyShowCaseView.Builder(this)
                    .focusOn(resultTW)
                    .title(getString(R.string.activity_game_case1))
                    .titleStyle(R.style.instruction, Gravity.CENTER)
                    .clickableOn(resultTW)
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            case2.show();
                        }

                        @Override
                        public void onSkipped(String id) {
                            case2.show();
                        }
                    })
                    .build();

            case2 = new FancyShowCaseView.Builder(this)
                    .focusOn(fieldRecyclerView)
                    .title(getString(R.string.activity_game_case2))
                    .titleStyle(R.style.instruction, Gravity.CENTER)
                    .clickableOn(fieldRecyclerView)
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            case3.show();
                        }

                        @Override
                        public void onSkipped(String id) {
                            case3.show();
                        }
                    })
                    .build();

            case3 = new FancyShowCaseView.Builder(this)
                    .focusOn(progressIndicator)
                    .title(getString(R.string.activity_game_case3))
                    .titleStyle(R.style.instruction,Gravity.CENTER)
                    .delay(1500)
                    .clickableOn(progressIndicator)
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            // Ending the last step stops the timer top-up in onUpdateTimer and
                            // adds 30000 to the remaining time; both dismiss and skip do the same.
                            isInstructionShowed = true;
                            gameTimer.addToCurrentTime(30000);
                            Base.setFirstRun(getBaseContext(), Base.getUser().getId(), "GameActivity");
                        }

                        @Override
                        public void onSkipped(String id) {
                            isInstructionShowed = true;
                            gameTimer.addToCurrentTime(30000);
                            Base.setFirstRun(getBaseContext(), Base.getUser().getId(), "GameActivity");
                        }
                    })
                    .build();
            case1.show();
        }else{
            // On later runs the tutorial is skipped and the timer top-up is off from the start.
            isInstructionShowed = true;
        }

    }
}
