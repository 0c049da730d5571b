/*
 * Mutable holder that pairs an integer matrix with a delay time; the constructor sets both, and
 * each one can be replaced later through its setter.
 */
package com.jalvitra.sumary.past.Components.Game;

public class FieldAnimation {

    public FieldAnimation(int[][] animation, int delayTime){
        this.animation = animation;
        this.delayTime = delayTime;
    }

    public int[][] getAnimationMatrix() {
        return animation;
    }

    public void setAnimation(int[][] animation) {
        this.animation = animation;
    }

    private int[][] animation = null;
    private int delayTime = 0;
    public int getDelayTime(){
        return delayTime;
    }
    public void setDelayTime(int delayTime){
        this.delayTime = delayTime;
    }




}
