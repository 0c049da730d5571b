/*
 * Places one star bonus on a random cell of the level's answer path. generateBonus collects the
 * flat indexes of the answer-way cells, picks one, marks it in the field's GameFieldAdapter and
 * refreshes that item. starIndex remembers the chosen cell and stays -1 until a placement
 * succeeds.
 */
package com.jalvitra.sumary.past.Components.Bonus;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.past.Adapters.GameActivity.GameFieldAdapter;
import com.jalvitra.sumary.past.Components.Game.GameCell;
import com.jalvitra.sumary.past.Components.Game.LevelAnswer;

import java.util.ArrayList;

public class BonusGenerator {
    int starIndex = -1;

    public void generateBonus(LevelAnswer levelAnswer, RecyclerView recyclerView) {
        // Treats the matrix as square and flattens cells row by row as i * fieldSize + j. On a 5x5
        // field, i=3 and j=2 give 17.
        int fieldSize =  levelAnswer.getAnswerWayMatrix().length;
        ArrayList<Integer> answerIndexes = new ArrayList<>();
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                  boolean partOfAnswerWay = levelAnswer.isCellOnAnswerWay(j,i);
                  if (partOfAnswerWay) answerIndexes.add(i * fieldSize + j);
            }
        }
        // Both bounds of randomRange are inclusive, so any answer cell can be chosen. With no
        // answer cells the list is empty and get throws.
        int index = answerIndexes.get(randomRange(0,answerIndexes.size() - 1));

        GameFieldAdapter adapter = (GameFieldAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setBonus(index, GameCell.BONUS_STAR);
            adapter.notifyItemChanged(index);
            starIndex = index;
        }
    }

    private int randomRange(int min, int max) {
        // Scales Math.random's [0,1) range to max - min + 1 slots and truncates the result. For
        // min 0 and max 4 this yields 0 to 4.
        return  min + (int) (Math.random() * (max - min + 1));
    }

    public int getStarIndex() {
        return starIndex;
    }
}
