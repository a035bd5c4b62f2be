package com.ixdalio.android.menu;

import android.content.Context;
import android.content.Intent;

/**
 * An entry of a menu: its icon, its title and the intent a click starts.
 */
public class MenuListItem {

    private final Context context;
    private final int icon;
    /**
     * icon and title are resource ids; MainActivity passes them to Menu.add and setIcon.
     */
    private final int title;
    private final Intent intent;

    public MenuListItem(Context context, int icon, int title, Intent intent) {
        this.context = context;
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public void onClick() {
        // Throws ActivityNotFoundException when no app handles the intent.
        context.startActivity(intent);
    }

}
