/*
 * Holds the empty Search type that BaseActivity.getSearch returns.
 */
package com.ixdalio.meteocommon.menu;

public interface SearchInterface {

    interface Search {
    }

}
