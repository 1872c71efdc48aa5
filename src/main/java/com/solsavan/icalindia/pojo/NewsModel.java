/*
 * Mutable record of one news card, holding ids, a category name, a title, short and long text,
 * file names, a visibility value and four dates. It is Serializable, so whole instances can travel
 * as Intent extras or Bundle values. No value is validated or derived.
 */
package com.solsavan.icalindia.pojo;

import java.io.Serializable;

public class NewsModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written before a compatible field change readable
     * after it.
     */
    private static final long serialVersionUID = 1L;
    private String cardId;
    private String cardCatId;
    private String categoryName;
    private String title;
    private String shortDescription;
    private String longDescription;
    /**
     * PDFFile and imageFile are strings, not File objects, and this class does not check what they
     * name.
     */
    private String PDFFile;
    private String imageFile;
    /**
     * An int rather than a boolean, with no range enforced.
     */
    private int isVisible;
    /**
     * Every date is plain text, so any ordering or parsing depends on a text format this class
     * never checks.
     */
    private String startDate;
    private String endDate;
    private String publishedDate;
    private String cDate;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardCatId(String cardCatId) {
        this.cardCatId = cardCatId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getPDFFile() {
        return PDFFile;
    }

    public void setPDFFile(String PDFFile) {
        this.PDFFile = PDFFile;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }
}
