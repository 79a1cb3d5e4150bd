/*
 * Stand-in for the AdsMogo ad banner SDK's listener, which no registry serves.
 */
package com.adsmogo.adview;

public interface AdsMogoListener {
    /** An ad of the banner was clicked. */
    void onClickAd();
}
