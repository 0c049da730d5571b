/*
 * Builds a fieldSize by fieldSize grid of random numbers in a RecyclerView, plants a random
 * connected path whose sum becomes the target, and turns touch drags into a running selection.
 * init sizes the cells from the screen, fills a new adapter, installs the touch listener, builds
 * the path and target, places a bonus and plays an animation. These steps run in that order
 * because each reads what the one before it built. The adapter's sumary list holds the selected
 * indexes and is shared with checkBonus and getUserAnswerMatrix, while userValuesSum and
 * userSumCellCount track the total and size of that selection. On release it compares the total
 * with the target, reports through IGameFieldEvents and then clears the selection.
 */
package com.jalvitra.sumary.past.Components.Game;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.GameActivity.GameFieldAdapter;
import com.jalvitra.sumary.past.Components.Bonus.BonusGenerator;
import com.jalvitra.sumary.past.Interfaces.IGameFieldEvents;

import java.util.ArrayList;

public class GameField {
    private final String TAG = "GameField";

    private Context context;
    private RecyclerView recyclerView;

    private int fieldSize;
    public int getFieldSize() {
        return fieldSize;
    }

    private BonusGenerator bonusGenerator;

    private CellParams cellParams;

    private GameFieldDifficult difficult;

    public GameFieldDifficult getDifficult() { return difficult; }
    public void setDifficult(GameFieldDifficult difficulty) { this.difficult = difficulty; }

    /**
     * Kept in step with the adapter's sumary list by addCellToUserSum; clearUserSum resets it.
     */
    private int userValuesSum = 0;
    private int userSumCellCount = 0;
    public int getUserSumCellCount(){
        return userSumCellCount;
    }

    /**
     * Holds the answer path and its target sum; it is created once and reused for every level.
     */
    private LevelAnswer levelAnswer;

    public IGameFieldEvents getEvents() { return events; }
    public void setEvents(IGameFieldEvents events) { this.events = events; }
    private IGameFieldEvents events;

    public GameField(Context context, RecyclerView recyclerView, int sizeOfGameField){
        this.context = context;
        this.recyclerView = recyclerView;
        this.fieldSize = sizeOfGameField;
        levelAnswer = new LevelAnswer(sizeOfGameField);
    }

    /**
     * Pixel sizes handed to the adapter when fillWithRandomValues creates it.
     */
    public class CellParams{
        private int cellSizePx;
        private int cellPaddingPx;

        public int getCellSizePx() { return cellSizePx; }
        public void setCellSizePx(int sizePx) { this.cellSizePx = sizePx; }
        public int getCellPaddingPx() { return cellPaddingPx; }
        public void setCellPaddingPx(int padding) { this.cellPaddingPx = padding; }
    }

    /**
     * Example: 1080x1920 px at density 2.625 gives
     * width 1080-105=975 and height 1152-183-52=917. That yields a cell size of 917/5=183 and
     * padding (int)15.75=15.
     */
    private void initCellParams(){
        float density;
        int minSizePx;
        int width;
        int height;
        int cellSizePx;
        int cellPaddingPx;

        Resources resources = context.getResources();
        width = resources.getDisplayMetrics().widthPixels;
        height = resources.getDisplayMetrics().heightPixels;
        Log.v(TAG, "width : " + String.valueOf(width));
        Log.v(TAG, "height : " + String.valueOf(height));

        int horizontalMargin = 40;//dp
        int verticalMargin = 20;//dp
        int topBarSize = 70;//dp

        density = resources.getDisplayMetrics().density;
        Log.v(TAG, "density : " + String.valueOf(density));

        int maxWidthSize = width - (int)(horizontalMargin * density);

        // The field may take 60% of the screen height, minus the top bar and a margin; the dp
        // constants are converted to pixels by multiplying with density.
        int maxHeightSize = (int)(height * 0.6 - (int)(topBarSize * density) - (int)(verticalMargin * density));
        Log.v(TAG, "maxFieldWidthDp : " + String.valueOf(maxWidthSize));
        Log.v(TAG, "maxFieldHeightDp : " + String.valueOf(maxHeightSize));

        // The smaller limit is taken so that a square grid fits both ways.
        minSizePx = Math.min(maxWidthSize, maxHeightSize);
        Log.v(TAG, "minSizePx : " + String.valueOf(minSizePx));

        Log.v(TAG, "fieldSize : " + String.valueOf(fieldSize));
        // Integer division drops any leftover pixels, so the grid can be a few pixels smaller than
        // minSizePx.
        cellSizePx = (minSizePx / fieldSize);
        cellPaddingPx = (int)(6 * density);

        Log.v(TAG, "cellSizePx : " + String.valueOf(cellSizePx));
        Log.v(TAG, "cellPaddingPx : " + String.valueOf(cellPaddingPx));


        cellParams = new CellParams();
        cellParams.setCellSizePx(cellSizePx);
        cellParams.setCellPaddingPx(cellPaddingPx);
    }

    public void init(){
        // initCellParams must come before fillWithRandomValues, which hands cellParams to the new
        // adapter; leadAnswerWay needs the filled adapter, and initBonus needs the finished
        // levelAnswer.
        initCellParams();
        fillWithRandomValues();
        addTouchListenerToRecyclerView();
        leadAnswerWay();
        initBonus();
        playFieldAnimation();
    }
    private GameFieldAnimator animator;
    private void playFieldAnimation(){
        // A new animator is created for every init.
        animator = new GameFieldAnimator(context, recyclerView);
        animator.playRandomAnimation(recyclerView);
    }

    private void initBonusGenerator(){
        bonusGenerator = new BonusGenerator();
    }

    private void initBonus(){
        // The generator is created once and reused across levels.
        if(bonusGenerator == null){
            initBonusGenerator();
        }

        bonusGenerator.generateBonus(levelAnswer, recyclerView);

    }

    private void addTouchListenerToRecyclerView(){
        // Each init installs a new listener in place of the old one; returning true consumes every
        // touch event.
        recyclerView.setOnTouchListener((view, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Bounds of the RecyclerView
            int recyclerViewLeft = recyclerView.getLeft();
            int recyclerViewTop = recyclerView.getTop();
            int recyclerViewRight = recyclerView.getRight();
            int recyclerViewBottom = recyclerView.getBottom();
            int recyclerViewWidth = recyclerViewRight - recyclerViewLeft;
            int recyclerViewHeight = recyclerViewBottom - recyclerViewTop;

            // The cell size here comes from the view's current bounds, not from cellParams.
            int cellWidth = recyclerViewWidth / fieldSize;
            int cellHeight = recyclerViewHeight / fieldSize;

            // Calculate the index of the cell that was touched
            int column = x / cellWidth;
            int row = y / cellHeight;
            int index = row * fieldSize + column;
            // Negative coordinates and columns past the last become -1; a row past the last gives
            // an index of at least fieldSize squared, which the range checks below reject.
            if(x < 0 || y < 0 || column >= fieldSize) index = -1;

            // A move adds only cells that are not yet selected, but it reports every in-range
            // cell, with true for repeats.
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(index >= 0 && index < fieldSize * fieldSize){
                    Log.v("containsCell", String.valueOf(containsCell(index)));
                    boolean cellSelected = containsCell(index);
                    if(!cellSelected){
                        addCellToUserSum(index);
                    }

                    if(events != null)events.onCellChoosed(index, cellSelected);
                }
            }else if(event.getAction() == MotionEvent.ACTION_DOWN){

                if(index >= 0 && index < fieldSize * fieldSize){
                    // Down adds the cell without a contains check; it relies on the previous
                    // ACTION_UP having emptied the selection.
                    addCellToUserSum(index);
                    if(events != null)events.onCellChoosed(index, false);
                }

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                boolean isUserAnswerCorrect = isUserAnswerCorrect();
                if(isUserAnswerCorrect){
                    // The bonus is checked and the solved path cleared before onActionUp, because
                    // on a correct sum that callback starts the next level and builds a new path
                    // in the same levelAnswer.
                    checkBonus();
                    levelAnswer.clearAnswerMatrix();
                }
                if(events != null)events.onActionUp(isUserAnswerCorrect);
                // The selection is cleared only after the listener has read it, then every cell is
                // redrawn.
                clearUserSum();
                notifyAdapter();
            }

            return true;
        });
    }

    private void checkBonus() {
        Log.v("gameField", "checkBonus");
        GameFieldAdapter adapter = (GameFieldAdapter) recyclerView.getAdapter();
        ArrayList<Integer> answerCells = adapter.sumary;
        // onBonusGetted fires once for each selected index that equals the star index.
        for(int i = 0; i < answerCells.size(); i++){
            if(bonusGenerator.getStarIndex() == answerCells.get(i)){
                if(events != null) events.onBonusGetted();
            }
        }

    }

    /**
     * Adds the index to sumary, adds the cell's value to the total, counts the cell and redraws
     * it; the animation plays only when a view holder exists for that position.
     */
    private void addCellToUserSum(int index){
        GameFieldAdapter adapter = ((GameFieldAdapter)recyclerView.getAdapter());
        adapter.sumary.add(index);
        userValuesSum += adapter.getItem(index).value;
        userSumCellCount++;
        adapter.notifyItemChanged(index);

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_cell);
            view.startAnimation(animation);
        }
    }

    private boolean containsCell(int index){
        return ((GameFieldAdapter)recyclerView.getAdapter()).sumary.contains(index);
    }



    public void clearUserSum(){
        ((GameFieldAdapter)recyclerView.getAdapter()).sumary.clear();
        userValuesSum = 0;
        userSumCellCount = 0;
    }
    public void fillWithRandomValues(){
        // Each call builds a new adapter, so the old selection list is dropped with the old
        // adapter.
        ArrayList<GameCell> valuesList = new ArrayList<>();

        for (int i = 0; i < fieldSize * fieldSize; i++) {
            GameCell cell = initCell(difficult.getMinFieldValue(),
                                        difficult.getMaxFieldValueIncluded());
            valuesList.add(cell);
        }

        // The grid has fieldSize columns filled row by row, which matches index = row * fieldSize
        // + column as used by the touch and path code.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, fieldSize,
                                                                          RecyclerView.VERTICAL,
                                                                          false);

        GameFieldAdapter fieldAdapter = new GameFieldAdapter(context, valuesList);
        fieldAdapter.setCellParams(cellParams);

        recyclerView.setAdapter(fieldAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Starts at a random cell and makes countCellsInAnswer steps, each to a free orthogonal
     * neighbour, adding each cell's value to the target. With 3 steps the path holds up to 4
     * cells.
     */
    public void leadAnswerWay(){
        int countCellsInAnswer = difficult.getCountOfCellOfAnswer();

        int answerSum = 0;
        int currentCellIndex;

        int coordX;
        int coordY;

        GameFieldAdapter fieldAdapter = ((GameFieldAdapter)recyclerView.getAdapter());
        coordX = randomRange(0, fieldSize - 1);
        coordY = randomRange(0, fieldSize - 1);
        //initial cell index:
        levelAnswer.addCellToAnswerWay(coordX, coordY);

        // Example: coordX 3 and coordY 1 give index 5 * 1 + 3 = 8.
        currentCellIndex = fieldSize * coordY + coordX;
        answerSum += fieldAdapter.getItem(currentCellIndex).value;

        //Test logging of operation:
        logMatrix(levelAnswer.getAnswerWayMatrix());

        // failed attempts are counted across all cells of the answer way
        int attempt = 0;
        for(int i = 0; i < countCellsInAnswer; i++) {
            boolean cellFound = false;

            while (cellFound == false) {

                // Picks 0 to 3 at random, one value for each of right, left, down and up.
                int randomDirection = (int)(Math.random() * 4);
                int offsetX = 0;
                int offsetY = 0;
                if(randomDirection == 0){
                    offsetX = 1;
                }else if(randomDirection == 1){
                    offsetX = -1;
                }else if(randomDirection == 2){
                    offsetY = 1;
                }else if(randomDirection == 3){
                    offsetY = -1;
                }

                int nearestCellIndexX = coordX + offsetX;
                int nearestCellIndexY = coordY + offsetY;


                boolean freeCellNearestFound = false;

                if(nearestCellIndexX >= 0 && nearestCellIndexX < fieldSize){
                    if(nearestCellIndexY >= 0 && nearestCellIndexY < fieldSize){
                        if(!levelAnswer.isCellOnAnswerWay(nearestCellIndexX, nearestCellIndexY)){
                            freeCellNearestFound = true;
                        }else{
                            attempt++;
                        }
                    }else{
                        attempt++;
                    }
                }else{
                    attempt++;
                }

                if(freeCellNearestFound){
                    coordX = nearestCellIndexX;
                    coordY = nearestCellIndexY;
                    currentCellIndex = fieldSize * coordY + coordX;

                    Log.v("matrix", "arrayListIndex = " + String.valueOf(currentCellIndex));
                    answerSum += fieldAdapter.getItem(currentCellIndex).value;
                    Log.v("matrix", "answer = " + String.valueOf(answerSum));
                    levelAnswer.addCellToAnswerWay(coordX, coordY);
                    cellFound = true;
                    Log.v("matrix", "<---------->");
                    logMatrix(levelAnswer.getAnswerWayMatrix());
                }

                // When the walk cannot find a free neighbour, the step ends without adding a cell,
                // so the path can be shorter and the target sums only the cells actually added.
                if(attempt >= 5){
                    attempt = 0;
                    cellFound = true;
                }
            }
        }
        levelAnswer.setAnswerValue(answerSum);
    }

    //return int 0 1 matrix with positions of user's choosed cells in gameField
    public int[][] getUserAnswerMatrix(){
        // Java zero-fills the array, so unselected cells read 0.
        int[][] userAnswerMatrix = new int[fieldSize][fieldSize];

        ArrayList<Integer> cellIndexes = ((GameFieldAdapter)recyclerView.getAdapter()).sumary;
        for(int  i = 0; i < cellIndexes.size(); i++){
                int arrayIndex = cellIndexes.get(i);
                // Example: index 7 gives row 1 and column 2, stored at [2][1].
                int row = arrayIndex / fieldSize;
                int column = arrayIndex - row * fieldSize;
                userAnswerMatrix[column][row] = 1;
        }

        return userAnswerMatrix;
    }

    private void logMatrix(int[][] matrix){
        for(int i = 0; i < matrix.length; i++){
            String row = "";
            for(int j = 0; j < matrix[matrix.length - 1].length; j++){
                // Printed line i takes matrix[j][i] for each j, so the second index picks the
                // line.
                row += String.valueOf(matrix[j][i]) + " ";
            }
            Log.v("matrix" + String.valueOf(i), row);
        }
    }

    private GameCell initCell(int minValue, int maxValue){
        int value = randomRange(minValue, maxValue);
        return new GameCell(value, GameCell.BONUS_NONE);
    }

    private int randomRange(int minValue, int maxValue){
        // Example: min 1 and max 12 give Math.random() * 12, truncated to 0 to 11, plus 1, so a
        // value from 1 to 12.
        return minValue + (int) (Math.random() * (maxValue - minValue + 1));
    }

    public int getAnswerValue() {
        return levelAnswer.getAnswerValue();
    }
    /**
     * After this the touch listener no longer calls back.
     */
    public void release(){ events = null; }
    public boolean isUserAnswerCorrect(){
        // Only the totals are compared, so any selection with the target sum counts as correct,
        // not just the planted path.
        return userValuesSum == levelAnswer.getAnswerValue();
    }
    public int getUserAnswer(){
        return userValuesSum;
    }
    public void notifyAdapter(){
        recyclerView.getAdapter().notifyDataSetChanged();
    }



}
