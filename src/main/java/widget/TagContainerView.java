/*
 * A chip group that shows one Chip per string. setTags removes all current chips and rebuilds them
 * in list order, and each chip's click passes its text to the listener. The listener is read when
 * the click happens, so it may be set before or after setTags.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public class TagContainerView extends ChipGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private OnTagClickListener listener;

    public TagContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            Chip chip = new Chip(getContext());
            chip.setText(tag);
            chip.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(tag);
                }
            });
            addView(chip);
        }
    }
}
