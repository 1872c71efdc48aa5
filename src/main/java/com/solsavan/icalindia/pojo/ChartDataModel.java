package com.solsavan.icalindia.pojo;

/**
 * One row of the staple length chart: its index within the section, the length in inches, in
 * millimetres, in thirty-seconds of an inch and in decimal inches.
 */
public class ChartDataModel {
    private String index;
    private String inches;
    private String mm;
    private String nd32;
    private String decimal;

    public ChartDataModel() {
    }

    public ChartDataModel(String index, String inches, String mm, String nd32, String decimal) {
        this.index = index;
        this.inches = inches;
        this.mm = mm;
        this.nd32 = nd32;
        this.decimal = decimal;
    }

    public String getInches() {
        return inches;
    }

    public String getMm() {
        return mm;
    }

    public String getNd32() {
        return nd32;
    }

    public String getDecimal() {
        return decimal;
    }
}
