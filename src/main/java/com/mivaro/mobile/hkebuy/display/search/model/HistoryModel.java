/*
 * ORMLite entity for one search-history row in "table_history". The word is the primary key, so
 * there is one row per distinct word, and dateTime records when the word was stored.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_history")
public class HistoryModel implements Serializable {

    private static final long serialVersionUID = 4673416740677403212L;

    /**
     * 热词
     */
    @DatabaseField(id = true)
    private String historyWord;

    /**
     * 时间
     */
    @DatabaseField(columnName = "datetime")
    private String dateTime;

    /**
     * The no-argument constructor lets ORMLite instantiate rows when reading them.
     */
    public HistoryModel() {
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getHistoryWord() {
        return this.historyWord;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHistoryWord(String historyWord) {
        this.historyWord = historyWord;
    }

    /**
     * Stamps the word with the current time, stored as a decimal string of milliseconds since the
     * epoch.
     */
    public HistoryModel(String word) {
        this.setHistoryWord(word);
        this.setDateTime(System.currentTimeMillis() + "");
    }

}
