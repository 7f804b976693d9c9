package com.mivaro.mobile.hkebuy.login.scan.model;

/**
 * One month of the member's invitation rewards: the reward for invited members (cpa), for their
 * shopping (cps), for first purchases, the month's total and the month.
 */
public class RewardItem {

    private String cpa;
    private String cps;
    private String first;
    private String total;
    private String month;

    public void setCpa(String cpa) {
        this.cpa = cpa;
    }

    public void setCps(String cps) {
        this.cps = cps;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getInviteTotalMoney() {
        return cpa;
    }

    public String getInviteShoppingMoney() {
        return cps;
    }

    public String getFirstBuyMoney() {
        return first;
    }

    public String getTotalReward() {
        return total;
    }

    public String getRecentMonth() {
        return month;
    }
}
