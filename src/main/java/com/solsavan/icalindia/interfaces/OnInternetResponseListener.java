/*
 * Receives either a status code with the body, or a code with an error message.
 */
package com.solsavan.icalindia.interfaces;

public interface OnInternetResponseListener {
    void onResponse(int responseCode,String response);
    void onError(int responseCode,String message);
}
