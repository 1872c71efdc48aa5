/*
 * Read-only once built: the constructor sets the three strings once, and with no setters they are
 * only read back. Null arguments are stored as given.
 */
package com.solsavan.icalindia.pojo;

/**
 * One analytics item: its id, name and description.
 */
public class FirebaseAnalyticsModel {
    private String id;
    private String itemName;
    private String itemDescription;

    public FirebaseAnalyticsModel(String id, String itemName, String itemDescription) {
        this.id = id;
        this.itemName = itemName;
        this.itemDescription = itemDescription;
    }

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }
}
