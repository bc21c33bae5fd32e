/*
 * Dialog whose only content is a ProgressBar.
 */
package com.android.download.googleads;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class AdLoadingDialog extends Dialog {

    public AdLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
