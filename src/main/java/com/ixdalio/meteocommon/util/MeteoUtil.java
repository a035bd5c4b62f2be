/*
 * Gives the language as Config.DEFAULT_LANGUAGE, which is null until an app sets it.
 */
package com.ixdalio.meteocommon.util;

import android.content.Context;

import com.ixdalio.meteocommon.Config;

public class MeteoUtil {

    public static String getLanguage(Context context) {
        return Config.DEFAULT_LANGUAGE;
    }

}
