package com.info.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * The posts' list: its first row is the refresh header, which is not selectable.
 */
public class RefreshableListView extends ListView {

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new View(context), null, false);
    }

    /**
     * The list screen changes its posts and then only invalidates the views: the adapter is told
     * that its data changed too, so that the list reads its new count.
     */
    @Override
    public void invalidateViews() {
        if (getAdapter() instanceof HeaderViewListAdapter) {
            ((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        super.invalidateViews();
    }
}
