package com.ixdalio.android.ad.common;

/**
 * An ad, as handed to an {@link AdListener}.
 */
public interface Ad {
}
