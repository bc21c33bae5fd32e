/*
 * Shows a rating AlertDialog and forwards the rate, cancel and dismiss events to one listener.
 */
package ayy;

import android.app.Activity;
import android.app.AlertDialog;

import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

/**
 * 评分弹窗
 */
public class RatingDialog {

    public static void launch(Activity activity, RatingClickListener listener) {
        // Uses the app's own title and message strings.
        launch(activity, activity.getString(R.string.rating_title), activity.getString(R.string.rating_message), listener);
    }

    public static void launch(Activity activity, String title, String message, final RatingClickListener listener) {
        // AlertDialog buttons also dismiss the dialog, so onDismiss runs after onRateClick or
        // onCancelClick and on its own when the dialog is closed another way.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialogs_rate, (dialog, which) -> listener.onRateClick())
                .setNegativeButton(R.string.dialogs_cancel, (dialog, which) -> listener.onCancelClick())
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }

    public interface RatingClickListener {
        void onCancelClick();

        void onRateClick();

        void onDismiss();
    }
}
