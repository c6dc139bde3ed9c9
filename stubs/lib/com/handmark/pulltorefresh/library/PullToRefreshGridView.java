// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView (no header row, so positions need no offset). The grid reads
 * its numColumns and spacing from the layout's attributes, as the library's grid does.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = attrs == null ? new GridView(context) : new GridView(context, attrs);
        // The layout's id belongs to the outer view only.
        gv.setId(NO_ID);
        return gv;
    }
}
