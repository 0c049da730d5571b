package com.jalvitra.sumary.past.ui.GameActivity;

/**
 * Верхняя панель игры и тренировки
 */
public class BaseTopPanel {

}
