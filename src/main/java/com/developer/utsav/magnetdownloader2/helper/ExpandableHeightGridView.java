package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can measure to the full height of its content instead of the height it is given.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // Writing the measured height back into the layout params makes later layout passes
            // keep the full content height. This needs layout params to be present already.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass, since no layout is requested here.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
