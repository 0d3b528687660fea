/*
 * Mutable holder of a user's coin, step, rate and money figures; stepToCoinsRate starts at 10
 * until it is overwritten.
 */
package com.velmero.walker.beans;

public class UserCoins {
    public int coins, stepRate;
    public double stepToCoinsRate = 10;
    public int rate;
    public double money;
    public int steps;
    public int limitedRandomCoins;
    public int guideCoins;

    public int dotThreeCashStatus, dotThreeCashRemainingSeconds, dotThreeCashFullSeconds;

}
