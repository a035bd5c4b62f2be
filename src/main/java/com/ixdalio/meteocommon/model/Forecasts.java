/*
 * Empty forecast type passed to BaseActivity.displayForecasts.
 */
package com.ixdalio.meteocommon.model;

public class Forecasts {
}
