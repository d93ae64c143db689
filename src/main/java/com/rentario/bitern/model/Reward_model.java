package com.rentario.bitern.model;

/**
 * Only coin has a setter; amount and points are fixed once constructed.
 */
public class Reward_model {

    int coin;
    String amount;
    int points;

    public Reward_model(int coin,String amount,int points){
        this.coin = coin;
        this.amount = amount;
        this.points = points;
    }

    public String getAmount() {
        return amount;
    }

    public int getPoints() {
        return points;
    }

    public int getCoin() { return coin; }

    public void setCoin(int coin) {
        this.coin = coin;
    }}
