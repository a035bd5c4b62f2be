package com.ixdalio.meteocommon.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdalio.android.menu.MenuListItem;

/**
 * Opens the store page of an app.
 */
public class AppItem extends MenuListItem {

    public AppItem(Context context, int icon, int title, String packageName, int store) {
        super(context, icon, title, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

}
