package com.solsavan.icalindia.pojo;

public class MCXModel {
    private String cottonRate;
    private String futureRate;
    private String exchangeRate;
    private String resultPerLBs;

    public String getCottonRate() {
        return cottonRate;
    }

    public void setCottonRate(String cottonRate) {
        this.cottonRate = cottonRate;
    }

    public String getFutureRate() {
        return futureRate;
    }

    public void setFutureRate(String futureRate) {
        this.futureRate = futureRate;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getResultPerLBs() {
        return resultPerLBs;
    }

    public void setResultPerLBs(String resultPerLBs) {
        this.resultPerLBs = resultPerLBs;
    }
}
