/*
 * Game top panel extending BaseTopPanel; its three setters have empty bodies and change nothing.
 */
package com.jalvitra.sumary.past.ui.GameActivity;

/**
 * Верхняя панель игры
 */
public class GameTopPanel extends BaseTopPanel {
    public void setCountOfStars(int countOfStars){

    }

    public void setNumberGameLevel(int num){

    }

    public void setCombo(int combo){

    }
}
