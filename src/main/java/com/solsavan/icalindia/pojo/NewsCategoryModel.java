/*
 * Mutable holder of four text values: cardCategoryId, masterId, and their two names. The ids are
 * Strings, so comparing them needs equals rather than ==. Nothing ties masterId to
 * masterCategoryName, and a new instance has all four null.
 */
package com.solsavan.icalindia.pojo;

public class NewsCategoryModel {
    private String cardCategoryId;
    private String masterId;
    private String categoryName;
    private String masterCategoryName;

    public String getCardCategoryId() {
        return cardCategoryId;
    }

    public void setCardCategoryId(String cardCategoryId) {
        this.cardCategoryId = cardCategoryId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMasterCategoryName() {
        return masterCategoryName;
    }

    public void setMasterCategoryName(String masterCategoryName) {
        this.masterCategoryName = masterCategoryName;
    }
}
