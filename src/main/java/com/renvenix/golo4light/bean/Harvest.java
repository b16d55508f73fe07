/*
 * Plain holder for a prize-draw result from the server. Gold, card amount and the stored list are
 * all kept as raw strings, so callers must parse any numbers themselves.
 */
package com.renvenix.golo4light.bean;

/**
 * 转盘抽取奖券后服务器的得到的数据
 */
public class Harvest {
    //得到的金币
    private String gold;
    //得到的当前的奖券金额
    private String cardnum;
    //储存在服务器中的奖券集合
    private String list;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }


}
