/*
 * Treats its child views as segments. setViewPager makes each child's click report its index to
 * the listener and keeps the selected state in step with the pager's page, applying the current
 * page at once. Only children present when setViewPager runs get click handlers. A click does not
 * change the page or the selection by itself; that is left to the listener.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class SegmentTabLayout extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int position);
    }

    private OnSegmentChangedListener listener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        for (int i = 0; i < getChildCount(); i++) {
            // A final copy of the loop index for the lambda to capture.
            final int position = i;
            // The listener field is read at click time, so it can be set before or after this
            // call.
            getChildAt(i).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSegmentChanged(position);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly the child at position is selected; a position outside the child range clears
            // every child.
            getChildAt(i).setSelected(i == position);
        }
    }
}
