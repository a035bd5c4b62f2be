/*
 * Receives an ad's outcome: loaded, failed with a code and message, skipped or ended.
 */
package com.ixdalio.android.ad.common;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(int errorCode, String message);

    void onAdSkipped(Ad ad);

    void onAdEnded(Ad ad);

}
