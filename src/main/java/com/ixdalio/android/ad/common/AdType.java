/*
 * The kinds of ad that AdFactory keys its ids by.
 */
package com.ixdalio.android.ad.common;

public enum AdType {
    NATIVE
}
