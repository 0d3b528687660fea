/*
 * Maps a daily step count to a progress percentage in tens. Each 3000-step band adds 10, starting
 * at 10 below 3000 and reaching 100 from 27000 upward.
 */
package com.velmero.walker.page.main;

public class MainFragmentAssisant {

    /**
     * For example, 0 steps gives 10, 3000 gives 20, 14999 gives 50, and 40000 gives 100. Negative
     * counts fall in the first band and give 10.
     */
    public static int getProgressByStep(int steps){
        int percent = 0;
        if(steps < 3000 ){
            percent = 10;
        }else if(steps >= 3000 && steps < 6000){
            percent = 20;
        }else if(steps >= 6000 && steps < 9000){
            percent = 30;
        }else if(steps >= 9000 && steps < 12000){
            percent = 40;
        }else if(steps >= 12000 && steps < 15000){
            percent = 50;
        }else if(steps >= 15000 && steps < 18000){
            percent = 60;
        }else if(steps >= 18000  && steps < 21000){
            percent = 70;
        }else if(steps >= 21000  && steps < 24000){
            percent = 80;
        }else if(steps >= 24000  && steps < 27000){
            percent = 90;
        }else if(steps >= 27000){
            percent = 100;
        }else {
            percent = steps / 30000;
        }

        return percent;
    }

}
