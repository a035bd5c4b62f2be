package com.ixdalio.meteocommon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its pages one at a time. An ad page has a negative id.
 */
public class Pager extends FrameLayout {

    public static final int NATIVE_AD_POSITION = 0;
    public static final int NATIVE_AD2_POSITION = 1;

    private final List<Page> pages = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    /**
     * -1 while no page is added; the first addPage shows position 0.
     */
    private int currentItem = -1;
    private View currentView;

    public Pager(Context context) {
        super(context);
    }

    public void addPage(Page page, int id) {
        pages.add(page);
        ids.add(id);
        if (currentItem < 0) {
            setCurrentItem(0);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Hides the page shown and shows the one at this position; a position out of range is
     * ignored.
     */
    public void setCurrentItem(int position) {
        // The current position returns early, so its page is not rebuilt.
        if (position < 0 || position >= pages.size() || position == currentItem) {
            return;
        }
        if (currentItem >= 0) {
            // The old page is hidden and destroyed before the new view is built, so only one page
            // view exists at a time.
            pages.get(currentItem).hidePage(currentView, currentItem, ids.get(currentItem));
            pages.get(currentItem).onDestroyView(currentView, currentItem, ids.get(currentItem));
            removeView(currentView);
        }
        currentItem = position;
        Page page = pages.get(position);
        currentView = page.onCreateView(LayoutInflater.from(getContext()), this, position, ids.get(position), true);
        addView(currentView);
        // Called after addView, so the view is attached when the page is shown.
        page.showPage(currentView, position, ids.get(position));
    }

}
