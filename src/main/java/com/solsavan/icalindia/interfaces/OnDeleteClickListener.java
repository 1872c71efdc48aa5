/*
 * Single callback that receives a view, a position and an integer id.
 */
package com.solsavan.icalindia.interfaces;

import android.view.View;

public interface OnDeleteClickListener {
    void OnDeleteClickListener(View view, int position,int id);
}
