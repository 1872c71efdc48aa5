/*
 * Mutable holder of an export rate in two forms, exportRateLBs and exportRateKGs, along with
 * expenses, exchangeRate, one result and the centsLB flag. The values are not kept in step, so
 * setting one export rate leaves the other as it was.
 */
package com.solsavan.icalindia.pojo;

public class ExportReverseModel {
    private String exportRateLBs;
    private String exportRateKGs;
    private String expenses;
    private String exchangeRate;
    private String result;
    /**
     * Starts false on a new instance. Every string field starts null.
     */
    private boolean centsLB;

    public String getExportRateLBs() {
        return exportRateLBs;
    }

    public void setExportRateLBs(String exportRateLBs) {
        this.exportRateLBs = exportRateLBs;
    }

    public String getExportRateKGs() {
        return exportRateKGs;
    }

    public void setExportRateKGs(String exportRateKGs) {
        this.exportRateKGs = exportRateKGs;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isCentsLB() {
        return centsLB;
    }

    public void setCentsLB(boolean centsLB) {
        this.centsLB = centsLB;
    }
}
