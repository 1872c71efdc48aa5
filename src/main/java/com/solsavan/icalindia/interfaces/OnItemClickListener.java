/*
 * Single callback that receives an item's position.
 */
package com.solsavan.icalindia.interfaces;

public interface OnItemClickListener {
    void onItemClickListener(int position);
}
