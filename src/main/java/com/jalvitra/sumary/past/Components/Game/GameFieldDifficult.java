/*
 * Holds difficulty settings for a game field: the smallest and largest value a cell may hold and
 * how many cells an answer spans, each read and written through a plain getter and setter.
 */
package com.jalvitra.sumary.past.Components.Game;

//класс сложности игры
public class GameFieldDifficult {

    //Минимальное значение в ячейке поля
    private int minFieldValue;
    //Максимальное значение в ячейке поля
    private int maxFieldValueIncluded;
    //Длина ответа (в ячейках)
    private int countOfCellOfAnswer;

    /**
     * All three settings stay at 0 until their setters are called.
     */
    public GameFieldDifficult(){}


    public int getMinFieldValue() {
        return minFieldValue;
    }

    public void setMinFieldValue(int minFieldValue) {
        this.minFieldValue = minFieldValue;
    }

    /**
     * The maximum is included in the range, so a minimum of 1 and a maximum of 9 allow nine
     * values.
     */
    public int getMaxFieldValueIncluded() {
        return maxFieldValueIncluded;
    }

    public void setMaxFieldValueIncluded(int maxFieldValueIncluded) {
        this.maxFieldValueIncluded = maxFieldValueIncluded;
    }

    public int getCountOfCellOfAnswer() {
        return countOfCellOfAnswer;
    }

    public void setCountOfCellOfAnswer(int countOfCellOfAnswer) {
        this.countOfCellOfAnswer = countOfCellOfAnswer;
    }

    public void increaseDifficulty() {

    }

    public void lowerDifficulty() {

    }
}
