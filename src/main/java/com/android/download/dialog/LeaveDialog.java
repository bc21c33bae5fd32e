/*
 * Shows a dialog with a running count, how many more are needed to reach the next threshold, and
 * an icon for the current tier, then forwards exit and rate taps to an optional listener. The
 * caller sets the count with setcount before the view is bound, because bindView reads allcount
 * once and never refreshes it. Button taps arrive through onViewClicked, which dismisses the
 * dialog and calls the listener in an order that differs per button.
 */
package com.android.download.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.download.StringFog;
import com.android.download.base.BaseDialogFragment;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class LeaveDialog extends BaseDialogFragment {

    @BindView(R.id.alltv)
    TextView alltv;
    @BindView(R.id.needtv)
    TextView needtv;
    @BindView(R.id.profileiv)
    ImageView profileiv;
    @BindView(R.id.profiletv)
    TextView profiletv;
    long allcount;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_leave;
    }

    @Override
    public void bindView(View view) {
        ButterKnife.bind(this, view);

        alltv.setText(String.valueOf(allcount));
        // Thresholds are checked in rising order, so the first bound above the count wins. For
        // example, a count of 37 fails the first two checks, lands in the below-50 branch, shows
        // 13 still needed, and uses icon3. Negative counts fall into the first branch.
        if (allcount < 10) {
            needtv.setText(String.valueOf(10 - allcount));
            profileiv.setImageResource(R.drawable.icon1);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else if (allcount < 20) {
            needtv.setText(String.valueOf(20 - allcount));
            profileiv.setImageResource(R.drawable.icon2);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else if (allcount < 50) {
            needtv.setText(String.valueOf(50 - allcount));
            profileiv.setImageResource(R.drawable.icon3);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else if (allcount < 100) {
            needtv.setText(String.valueOf(100 - allcount));
            profileiv.setImageResource(R.drawable.icon4);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else if (allcount < 1000) {
            needtv.setText(String.valueOf(1000 - allcount));
            profileiv.setImageResource(R.drawable.icon5);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else {
            // At 1000 or more there is no next tier, so the needed text is hidden but keeps its
            // layout space, and the highest icon is reused.
            needtv.setVisibility(View.INVISIBLE);
            profileiv.setImageResource(R.drawable.icon5);
            profiletv.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    @OnClick({R.id.exittv, R.id.ratetv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exittv:
                // Exit dismisses first and then notifies, whereas rate notifies first and then
                // dismisses.
                dismiss();
                if (mListener != null) {
                    mListener.onExitClick();
                }
                break;
            case R.id.ratetv:
                if(mListener!=null){
                    mListener.onRateClick();
                }
                dismiss();
                break;
        }
    }

    public interface OnexitListner {
        public void onRateClick();
        public void onExitClick();
    }

    /**
     * May stay null; both buttons still dismiss the dialog without it.
     */
    private OnexitListner mListener;

    public void setOnSelectListner(OnexitListner listner) {
        this.mListener = listner;
    }


    /**
     * Only stored here, so a value set after the view is bound shows only on the next bindView.
     */
    public void setcount(long count) {
        this.allcount = count;
    }
}
