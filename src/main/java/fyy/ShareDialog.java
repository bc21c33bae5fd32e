/*
 * Shows a modal dialog with a message, an action button and an optional cancel button. The action
 * opens the web app link from AppContext's config when one is set. Otherwise it opens the given
 * url, or the app's own package name if url is empty. When isForce is true the cancel button is
 * hidden, and because the dialog is not cancelable it then offers no way to close it.
 */
package fyy;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.download.untils.ShareUtils;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

public class ShareDialog {
    public void showDialog(final Activity activity, final String url, boolean isForce, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so the cancel button, when shown,
        // is the only way to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_up);

        Button btnUpdate = dialog.findViewById(R.id.btn_dialog);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config link takes precedence over the url argument.
                if (!TextUtils.isEmpty(AppContext.config.webappurl)) {
                    ShareUtils.openLinkChooser(activity, AppContext.config.webappurl);
                } else {
                    // Example: with no config link and a null or empty url, the package name is
                    // passed. The dialog stays open after either branch.
                    ShareUtils.openUriInApp(activity, TextUtils.isEmpty(url) ? AppContext.getInstance().getPackageName() : url);
                }
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancle);
        if (isForce) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        TextView textDialog = dialog.findViewById(R.id.text_dialog);
        textDialog.setText(message);
        dialog.show();
    }
}
