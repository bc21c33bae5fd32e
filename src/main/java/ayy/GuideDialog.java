/*
 * Builds a title-less dialog with five star images, each wrapped in a RatingDotView, and animates
 * them one after another.
 */
package ayy;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

/**
 * 评分引导：五颗星依次点亮
 */
public class GuideDialog {

    public static void preload() {
        // The drawable is loaded through the application context and the result is discarded.
        ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.icon_rating_star);
    }

    public static void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        // 48 dp is converted to pixels once and used as both the width and the height of each
        // star.
        int size = RatingDotView.toPx(activity, 48);
        RatingDotView[] dots = new RatingDotView[5];
        ImageView[] stars = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            dots[i] = new RatingDotView(activity, null);
            stars[i] = new ImageView(activity);
            dots[i].addView(stars[i], size, size);
            layout.addView(dots[i]);
        }
        dialog.setContentView(layout);
        dialog.show();
        fill(dots, stars, 0);
    }

    private static void fill(RatingDotView[] dots, ImageView[] stars, int i) {
        // Each animation's end callback starts the next dot's animation, and the fifth gets a null
        // callback, so the chain stops after index 4.
        dots[i].startAnimation(stars[i], i < 4 ? () -> fill(dots, stars, i + 1) : null);
    }
}
