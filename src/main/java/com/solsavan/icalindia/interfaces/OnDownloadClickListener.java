/*
 * Callback that receives a view, position, URL, id and one of the file-type constants below.
 */
package com.solsavan.icalindia.interfaces;

import android.view.View;

public interface OnDownloadClickListener {
    int FILE_TYPE_EXCEL = 1;
    int FILE_TYPE_DOCS = 2;
    int FILE_TYPE_PDF = 3;

    void onDownloadClickListener(View view, int position,String url,int file_type,int id);
}
