/*
 * Callback that receives a position, the link, the local File and a page count.
 */
package com.solsavan.icalindia.interfaces;

import java.io.File;

public interface OnFileDownloadCompleteListener {
    void OnDownloadCompleteListener(int position,String downloadLink, File filePath,int page_count);
}
