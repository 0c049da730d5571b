package com.jalvitra.sumary.past.Components.Game;

import android.os.Handler;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.jalvitra.sumary.past.Interfaces.IGameTimerEvents;

/**
 * Counts elapsed game time in fixed ticks on a Handler loop and shows the time left on a circular
 * indicator. The game is over once elapsed time passes the total.
 */
public class GameTimer {

    /**
     * All times are in milliseconds. Defaults are 60 s total, 1 s cut per difficulty step, a 15 s
     * floor and a 100 ms tick.
     */
    public static class Properties{
        public Properties(){}
        public Properties(int totalTime, int deltaTime, int minTime){
            this.totalTime = totalTime;
            this.deltaTime = deltaTime;
            this.minTime = minTime;
        }

        //Милисекунд обновление игры
        private final int updateGameIntervalMillis = 100;
        //Время отведеное на игру (в милисекундах)
        private int totalTime = 60000;
        //Текущее время игры в милисекундах (от 0 до totalTime)
        private int currentTime = 0;
        //На сколько уменьшается время игры при повышении сложности
        private int deltaTime = 1000;
        //Минимальное время игры (чтобы оно не уменьшалось до нуля)
        private int minTime = 15000;



        public void addUpdateTimeToCurrentTime(){
                this.setCurrentTime(this.getCurrentTime()+ this.getUpdateGameIntervalMillis());
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public int getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(int currentTime) {
            this.currentTime = currentTime;
        }

        public int getDeltaTime() {
            return deltaTime;
        }

        public void setDeltaTime(int deltaTime) {
            this.deltaTime = deltaTime;
        }

        public int getMinTime() {
            return minTime;
        }

        public void setMinTime(int minTime) {
            this.minTime = minTime;
        }

        public int getUpdateGameIntervalMillis() {
            return updateGameIntervalMillis;
        }
    }



    public GameTimer(CircularProgressIndicator circularProgressIndicator, Properties properties){
        this.progressIndicator= circularProgressIndicator;
        this.properties = properties;
    }

    //Возвращает игроку время (милисикунды): уменьшает прошедшее время
    public void addToCurrentTime(int value){
        // Non-positive values are ignored. Elapsed time may drop below zero, which leaves the
        // player more than totalTime.
        if(value > 0) properties.currentTime-=value;
    }

    //Возвращает или устанавливает события
    public IGameTimerEvents getEvents(){ return this.events; }
    public void setEvents(IGameTimerEvents gameTimerEvents){
        this.events = gameTimerEvents;
    }

    /***
     * Запускает игру
     */
    public void start(){
        //создаем обработчик игры..
        this.gameLoopHandler = new Handler();
        // The first tick runs at once. Each call creates another Handler and tick chain, and
        // chains started earlier keep running.
        this.gameLoopHandler.post(this.gameLoopRunnable);
    }

    /***
     *
     * Обновление progressBar
     */
    private void updateProgressBar(){
        // Shows the time left. For example, a total of 60000 with 15000 elapsed shows 45000 of
        // 60000.
        progressIndicator.setProgress(this.properties.getTotalTime() - this.properties.getCurrentTime(), properties.getTotalTime());
    }

    //возвращает или устанавливает паузу в игре
    public void setPause(boolean isPause){
        boolean oldIsPause = this.isPause;
        this.isPause = isPause;
        // Only a change from paused to running reposts the tick, because a paused tick stops
        // reposting itself. start must have run first, since gameLoopHandler is created there.
        if(this.isPause != oldIsPause && !this.isPause){
            //не даем запуститься второму циклу, если прежний шаг еще в очереди
            this.gameLoopHandler.removeCallbacks(this.gameLoopRunnable);
            this.gameLoopHandler.post(this.gameLoopRunnable);
        }
    }
    public boolean isPause() { return isPause; }

    /**
     * Возвращает значение, завершена ли игра?
     * @return boolean
     */
    public boolean isGameOver(){ return this.properties.getCurrentTime() > this.properties.getTotalTime(); }

    /**
     * Обновляет таймер для повышения сложности
     */
    public void updateTotalTime(){
        //уменьшаем время, пока оно не ниже минимального
        if(properties.getTotalTime() - properties.getDeltaTime() >= properties.minTime){
            properties.setTotalTime(properties.getTotalTime() - properties.getDeltaTime());
        }
        // Each difficulty step restarts elapsed time from zero.
        properties.setCurrentTime(0);
    }

    //Свойства таймера
    private Properties properties;

    //Events
    private IGameTimerEvents events;

    //переменные состояния игры
    private boolean isPause = false;
    private CircularProgressIndicator progressIndicator;

    //обработчик игрового цикла
    private Handler gameLoopHandler;


    //runnable игры...
    private Runnable gameLoopRunnable =  new Runnable() {
        @Override
        public void run() {
            // While paused, a tick neither counts nor reposts, so the chain ends until
            // setPause(false) posts a new one.
            if(!isPause) {
                // Listeners are notified before the tick is added, so they see the previous
                // elapsed value.
                if(events != null) events.onUpdateTimer();
                properties.addUpdateTimeToCurrentTime();
                updateProgressBar();
                // The comparison is strictly greater. A 60000 total therefore ends at 60100, one
                // tick after reaching exactly the total.
                if(isGameOver()) {
                    if(events != null) events.onGameOver();
                }
                else gameLoopHandler.postDelayed(this, properties.getUpdateGameIntervalMillis());
            }
        }
    };
}
