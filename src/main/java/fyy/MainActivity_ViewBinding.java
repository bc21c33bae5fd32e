/*
 * Connects fourteen views of the MainActivity layout to fields on that activity, and later clears
 * them. The constructor looks up each view by resource id under the given root and casts it to the
 * field's type. unbind nulls those same fields and drops the held activity, so it must follow the
 * constructor and run only once.
 */
package fyy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled in. It is set to null once unbind has run, which is how a
   * second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Must run on the UI thread with the activity's layout already under source.
   * findRequiredViewAsType throws if an id is absent or its view has another class, so a layout
   * change that drops or retypes any of these views fails here rather than at first use.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The third argument of each lookup is the description the library uses in its error message,
    // and the class argument sets the checked cast.
    target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, StringFog.decrypt(new byte[]{}, new byte[]{}), ViewPager.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, StringFog.decrypt(new byte[]{}, new byte[]{}), BottomNavigationView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.textViewProgress = Utils.findRequiredViewAsType(source, R.id.progress_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.seek_bar, StringFog.decrypt(new byte[]{}, new byte[]{}), AppCompatSeekBar.class);
    target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.duration_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.playModeToggle = Utils.findRequiredViewAsType(source, R.id.play_mode_toggle, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.playOrPauseIv = Utils.findRequiredViewAsType(source, R.id.play_or_pause_iv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.loadingV = Utils.findRequiredViewAsType(source, R.id.loading_v, StringFog.decrypt(new byte[]{}, new byte[]{}), MaterialProgressBar.class);
    target.lastIv = Utils.findRequiredViewAsType(source, R.id.last_iv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.nextIv = Utils.findRequiredViewAsType(source, R.id.next_iv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, StringFog.decrypt(new byte[]{}, new byte[]{}), FloatingSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[]{}, new byte[]{}));
    // Clearing the held reference here is what makes the check above fire on any later call.
    this.target = null;

    // Every bound field is released, so the activity must not touch these views after unbind.
    target.mainViewpager = null;
    target.navigation = null;
    target.imageIv = null;
    target.titleTv = null;
    target.textViewProgress = null;
    target.seekBarProgress = null;
    target.textViewDuration = null;
    target.playModeToggle = null;
    target.playOrPauseIv = null;
    target.loadingV = null;
    target.lastIv = null;
    target.nextIv = null;
    target.downloadIv = null;
    target.mSearchView = null;
  }
}
