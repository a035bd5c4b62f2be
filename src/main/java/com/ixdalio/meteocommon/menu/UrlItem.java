/*
 * Menu entry whose click asks the system to view the given URL.
 */
package com.ixdalio.meteocommon.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdalio.android.menu.MenuListItem;

public class UrlItem extends MenuListItem {

    public UrlItem(Context context, int icon, int title, String url) {
        super(context, icon, title, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
