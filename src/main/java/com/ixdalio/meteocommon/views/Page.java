package com.ixdalio.meteocommon.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the {@link Pager}. elmtPosition is the page's position in the pager, id its id.
 */
public abstract class Page {

    /**
     * isCurrent is true when the view is built to be shown at once; Pager always passes true.
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, int elmtPosition, int id, boolean isCurrent);

    public abstract void showPage(View view, int elmtPosition, int id);

    public abstract void hidePage(View view, int elmtPosition, int id);

    public abstract void startAnimations(View view, int elmtPosition, int id);

    public abstract void stopAnimations(View view, int elmtPosition, int id);

    public abstract void refresh(View view, int elmtPosition, int id);

    public abstract void setRefreshDone();

    /**
     * Pager calls hidePage, then this, before it removes the view.
     */
    public abstract void onDestroyView(View view, int elmtPosition, int id);

}
