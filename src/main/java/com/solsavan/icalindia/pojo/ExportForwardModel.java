/*
 * Mutable holder of five text values: cottonRate, expenses and exchangeRate, plus two results,
 * resultLBS and resultKGs. Every value is a String, so nothing is checked or converted here. A new
 * instance has all five null, and the setters accept any text, including empty.
 */
package com.solsavan.icalindia.pojo;

public class ExportForwardModel {
    private String cottonRate;
    private String expenses;
    private String exchangeRate;
    private String resultLBS;
    private String resultKGs;

    public String getCottonRate() {
        return cottonRate;
    }

    public void setCottonRate(String cottonRate) {
        this.cottonRate = cottonRate;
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

    public String getResultLBS() {
        return resultLBS;
    }

    public void setResultLBS(String resultLBS) {
        this.resultLBS = resultLBS;
    }

    public String getResultKGs() {
        return resultKGs;
    }

    public void setResultKGs(String resultKGs) {
        this.resultKGs = resultKGs;
    }
}
