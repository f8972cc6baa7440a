// Stand-in for overscroll-decor's VerticalOverScrollBounceEffectDecorator: a plain bounce. Dragging past the
// top or bottom edge moves the view by a third of the drag; on release it slides back.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class VerticalOverScrollBounceEffectDecorator implements View.OnTouchListener {
    /**
     * This stub divides every drag by 3, whether pulling away from the edge or back toward it,
     * while the library defaults to 3 outward but 1 when dragging back.
     */
    private static final float DRAG_RATIO = 3f;
    private final RecyclerViewOverScrollDecorAdapter mViewAdapter;
    private float mStartY = Float.NaN;

    public VerticalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        viewAdapter.getView().setOnTouchListener(this);
        viewAdapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(mStartY)) {
                    mStartY = event.getY();
                    return false;
                }
                float offset = (event.getY() - mStartY) / DRAG_RATIO;
                if ((offset > 0 && mViewAdapter.isInAbsoluteStart()) || (offset < 0 && mViewAdapter.isInAbsoluteEnd())) {
                    v.setTranslationY(offset);
                    return true;
                }
                v.setTranslationY(0);
                mStartY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = Float.NaN;
                if (v.getTranslationY() != 0) {
                    v.animate().translationY(0).setDuration(200).start();
                    return true;
                }
                return false;
            default:
                mStartY = event.getY();
                return false;
        }
    }
}
