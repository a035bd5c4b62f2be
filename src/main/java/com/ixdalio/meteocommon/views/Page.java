package com.ixdalio.meteocommon.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the {@link Pager}. elmtPosition is the page's position in the pager, position its id.
 */
public abstract class Page {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, int elmtPosition, int position, boolean isCurrent);

    public abstract void showPage(View view, int elmtPosition, int position);

    public abstract void hidePage(View view, int elmtPosition, int position);

    public abstract void startAnimations(View view, int elmtPosition, int position);

    public abstract void stopAnimations(View view, int elmtPosition, int position);

    public abstract void refresh(View view, int elmtPosition, int position);

    public abstract void setRefreshDone();

    public abstract void onDestroyView(View view, int elmtPosition, int position);

}
