/*
 * Carries a product's review summary for the detail page: score, count, summary text, a list of
 * review entries and a list of review label counts. The setters store the lists by reference, and
 * clearLists empties and drops them when the data is released.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import com.mivaro.mobile.hkebuy.review.ReviewItem;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：评价
 */
public class EvaluateSummary implements Serializable {
    private String summaryText;
    private double score;
    private int count;
    private List<FirstGoodEveluateInfo> evalList;
    private List<EveLuateToplabel> labelList;

    public void setScore(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void onCountSet(int count) {
    }

    public List<FirstGoodEveluateInfo> getEvalList() {
        return evalList;
    }

    /**
     * Clearing before nulling empties the list objects themselves, so any other holder of the same
     * list also sees it empty.
     */
    public void clearLists(){
        if (evalList!=null) {
            evalList.clear();
            evalList = null;
        }
        if (labelList!=null){
            labelList.clear();
            labelList = null;
        }
    }

    public void setLabelList(List<EveLuateToplabel> labelList) {
        this.labelList = labelList;
    }

    public void setEvalList(List<FirstGoodEveluateInfo> evalList) {
        this.evalList = evalList;
    }

    public void onListSet(List<ReviewItem> evalList) {
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void onIndexSet(int score) {
    }
}
