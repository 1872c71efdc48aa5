/*
 * Callback that receives a position, an object id and an active flag.
 */
package com.solsavan.icalindia.interfaces;

public interface OnToggleChanges {
    void onToggleChanges(int position,int objectId,boolean isActive);
}
