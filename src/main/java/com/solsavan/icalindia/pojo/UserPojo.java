/*
 * Mutable record of one app user: an int id plus text fields for name, location, contact details,
 * device, app version and two timestamps. It can be built empty and filled through setters, or
 * filled in one call through the full constructor. Nothing is validated.
 */
package com.solsavan.icalindia.pojo;

public class UserPojo {
    /**
     * The only numeric field. No range is enforced.
     */
    private int appUserId;
    private String name;
    private String city;
    private String state;
    private String mobileNo;
    private String emailId;
    /**
     * The name keeps its capitals, so the accessors are getIMEI and setIMEI.
     */
    private String IMEI;
    private String appVersion;
    private String deviceType;
    /**
     * cDate and lastAccess are kept as text, and no date format is checked.
     */
    private String cDate;
    private String lastAccess;

    /**
     * Leaves appUserId at 0 and every string null.
     */
    public UserPojo() {
    }

    /**
     * The arguments follow the field order, with ten Strings in a row. Swapping two String
     * arguments still compiles and stores each value in the wrong field.
     */
    public UserPojo(int appUserId, String name, String city, String state, String mobileNo, String emailId,
                    String IMEI, String appVersion, String deviceType, String cDate, String lastAccess) {
        this.appUserId = appUserId;
        this.name = name;
        this.city = city;
        this.state = state;
        this.mobileNo = mobileNo;
        this.emailId = emailId;
        this.IMEI = IMEI;
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.cDate = cDate;
        this.lastAccess = lastAccess;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getcDate() {
        return cDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public String getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(String lastAccess) {
        this.lastAccess = lastAccess;
    }
}
