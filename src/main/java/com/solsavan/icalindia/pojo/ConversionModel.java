/*
 * Mutable holder for one conversion: an int settingIndex, a forward flag, conversionA and
 * conversionB, and a result string. All values stay text, so any parsing or formatting happens in
 * the code that uses it. A new instance has index 0, forward false and every string null.
 */
package com.solsavan.icalindia.pojo;

public class ConversionModel {
    private int settingIndex;
    private boolean forward;
    private String conversionA;
    private String conversionB;
    private String result;

    public int getSettingIndex() {
        return settingIndex;
    }

    public void setSettingIndex(int settingIndex) {
        this.settingIndex = settingIndex;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public String getConversionA() {
        return conversionA;
    }

    public void setConversionA(String conversionA) {
        this.conversionA = conversionA;
    }

    public String getConversionB() {
        return conversionB;
    }

    public void setConversionB(String conversionB) {
        this.conversionB = conversionB;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
