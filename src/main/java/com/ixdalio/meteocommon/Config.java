package com.ixdalio.meteocommon;

/**
 * Values that each app of the family sets once, at start.
 */
public class Config {

    /**
     * Static and unset until assigned; null when read before that.
     */
    public static String METEO_HOSTNAME;
    public static String COUNTRY_ISO2;
    public static String DEFAULT_LANGUAGE;

}
