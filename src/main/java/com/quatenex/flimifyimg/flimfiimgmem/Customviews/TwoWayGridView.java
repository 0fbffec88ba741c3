package com.quatenex.flimifyimg.flimfiimgmem.Customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of tiles that scrolls sideways, one tile for each item of its adapter.
 */
public class TwoWayGridView extends HorizontalScrollView {

    private LinearLayout row;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single LinearLayout holds every tile, since a HorizontalScrollView takes only one
        // child.
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Each call rebuilds every tile, because getView is passed null and nothing is recycled.
        // An empty adapter leaves an empty row.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
