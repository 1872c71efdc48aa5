package com.solsavan.icalindia.pojo;

/**
 * One row of the staple chart list: type 0 is a section header named by categoryName, type 1 a
 * chart row held in modelChart.
 */
public class StapleConversionModel {
    private String id;
    private String categoryName;
    private int type;
    private ChartDataModel modelChart;

    public StapleConversionModel(String id, String categoryName, int type, ChartDataModel modelChart) {
        this.id = id;
        this.categoryName = categoryName;
        this.type = type;
        this.modelChart = modelChart;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getType() {
        return type;
    }

    public ChartDataModel getModelChart() {
        return modelChart;
    }
}
