/*
 * A plain holder for one consultation entry. Every field is a public String, including the satisfy
 * and unsatisfy counts, so callers must parse the counts if they need numbers.
 */
package com.mivaro.mobile.hkebuy.review;

/**
 * One question about a product and the shop's answer, as the consultation list shows it.
 */
public class ConsultItem {
    public String shopName;
    public String nick;
    public String time;
    public String consult;
    public String answer;
    public String satisfyCount;
    public String unsatisfyCount;
    public String consultId;

    /**
     * Stores each argument exactly as given, in field order. Nothing is checked or defaulted, so a
     * null argument stays null.
     */
    public ConsultItem(String shopName, String nick, String time, String consult, String answer,
                       String satisfyCount, String unsatisfyCount, String consultId) {
        this.shopName = shopName;
        this.nick = nick;
        this.time = time;
        this.consult = consult;
        this.answer = answer;
        this.satisfyCount = satisfyCount;
        this.unsatisfyCount = unsatisfyCount;
        this.consultId = consultId;
    }
}
