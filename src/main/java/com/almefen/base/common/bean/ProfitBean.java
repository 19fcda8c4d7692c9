/*
 * Holds profit figures as strings: a things profit, a share profit, and a people value and money
 * value for each of the shareWxTimeline and shareWxAppMessage targets.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;

public class ProfitBean implements Serializable {

    /**
     * All six values are strings, even the people counts, so numeric use means parsing them and
     * handling text that isn't a number.
     */
    private String thingsProfit;
    private String shareProfit;
    /**
     * Each share target has a pair of fields: People for a count and Money for an amount.
     */
    private String shareWxTimelinePeople;
    private String shareWxTimelineMoney;
    private String shareWxAppMessagePeople;
    private String shareWxAppMessageMoney;

    public String getThingsProfit() {
        return thingsProfit;
    }

    public void setThingsProfit(String thingsProfit) {
        this.thingsProfit = thingsProfit;
    }

    public String getShareProfit() {
        return shareProfit;
    }

    public void setShareProfit(String shareProfit) {
        this.shareProfit = shareProfit;
    }

    public String getShareWxTimelinePeople() {
        return shareWxTimelinePeople;
    }

    public void setShareWxTimelinePeople(String shareWxTimelinePeople) {
        this.shareWxTimelinePeople = shareWxTimelinePeople;
    }

    public String getShareWxTimelineMoney() {
        return shareWxTimelineMoney;
    }

    public void setShareWxTimelineMoney(String shareWxTimelineMoney) {
        this.shareWxTimelineMoney = shareWxTimelineMoney;
    }

    public String getShareWxAppMessagePeople() {
        return shareWxAppMessagePeople;
    }

    public void setShareWxAppMessagePeople(String shareWxAppMessagePeople) {
        this.shareWxAppMessagePeople = shareWxAppMessagePeople;
    }

    public String getShareWxAppMessageMoney() {
        return shareWxAppMessageMoney;
    }

    public void setShareWxAppMessageMoney(String shareWxAppMessageMoney) {
        this.shareWxAppMessageMoney = shareWxAppMessageMoney;
    }
}
