/*
 * Mutable holder of a version number and two flags. Because version is a double, 1.10 and 1.1 are
 * the same value. Both flags start false.
 */
package com.solsavan.icalindia.pojo;

public class UpdateModel {
    private double version;
    private boolean compulsory;
    private boolean laterPressed;

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isLaterPressed() {
        return laterPressed;
    }

    public void setLaterPressed(boolean laterPressed) {
        this.laterPressed = laterPressed;
    }
}
