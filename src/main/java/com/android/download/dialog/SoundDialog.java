/*
 * Shows a three-option dialog with an optional title and reports which option was tapped as 1, 2
 * or 3 to a listener before closing. setTitle and setOnSelectListner are meant to be called before
 * the view is bound, since bindView reads the title once and each click handler checks for the
 * listener when tapped.
 */
package com.android.download.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.download.base.BaseDialogFragment;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class SoundDialog extends BaseDialogFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sound;
    }

    @Override
    public void bindView(View v) {
        ButterKnife.bind(this, v);
        titleTv = v.findViewById(R.id.title_tv);
        common2Tv = v.findViewById(R.id.common2_tv);
        common3Tv = v.findViewById(R.id.common3_tv);

        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
        }
        // The listener is called before dismiss, so the callback runs while the dialog is still
        // showing, and the dialog closes even when no listener is set.
        v.findViewById(R.id.common1_ll).setOnClickListener(view -> {
            if (mOnSelectListner != null) {
                mOnSelectListner.onSelect(1);
            }
            dismiss();
        });

        v.findViewById(R.id.common2_ll).setOnClickListener(view -> {
            if (mOnSelectListner != null) {
                mOnSelectListner.onSelect(2);
            }
            dismiss();
        });

        v.findViewById(R.id.common3_ll).setOnClickListener(view -> {
            if (mOnSelectListner != null) {
                mOnSelectListner.onSelect(3);
            }
            dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnSelectListner(SoundDialog.OnSelectListner listner) {
        this.mOnSelectListner = listner;
    }

    private SoundDialog.OnSelectListner mOnSelectListner;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    String mTitle;
    TextView titleTv, common2Tv, common3Tv;

    public interface OnSelectListner {
        public void onSelect(int which);
    }
}
