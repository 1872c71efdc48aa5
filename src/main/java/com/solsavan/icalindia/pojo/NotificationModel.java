/*
 * Mutable record for one stored notification: an int id, a date, an image, a message, a title,
 * extra notes and file names as text, plus a type code and two int flags. Nothing is validated or
 * derived. A new instance has the id, the type and both flags at 0 and every string null.
 */
package com.solsavan.icalindia.pojo;

public class NotificationModel {
    private int id;
    private String noteDate;
    private String noteImage;
    private String noteMessage;
    private String noteTitle;
    /**
     * Holds its value as text rather than as a boolean.
     */
    private String noteIsBackground;
    /**
     * isDownloaded and isFavorite are ints, so callers decide which values mean yes. Any int is
     * accepted.
     */
    private int isDownloaded;
    private String noteFileName;
    private String noteFile2;
    /**
     * An unchecked int code. This class defines no named values for it.
     */
    private int type;
    private int isFavorite;
    private String extraNotes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public String getNoteImage() {
        return noteImage;
    }

    public void setNoteImage(String noteImage) {
        this.noteImage = noteImage;
    }

    public String getNoteMessage() {
        return noteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        this.noteMessage = noteMessage;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public void setNoteIsBackground(String noteIsBackground) {
        this.noteIsBackground = noteIsBackground;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setNoteFileName(String noteFileName) {
        this.noteFileName = noteFileName;
    }

    public String getNoteFile2() {
        return noteFile2;
    }

    public void setNoteFile2(String noteFile2) {
        this.noteFile2 = noteFile2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getExtraNotes() {
        return extraNotes;
    }

    public void setExtraNotes(String extraNotes) {
        this.extraNotes = extraNotes;
    }
}
