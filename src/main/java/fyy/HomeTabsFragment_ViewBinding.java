/*
 * Fills HomeTabsFragment's scv and viewpager fields with views found by id under the given root.
 * Utils.findRequiredViewAsType throws if either view is missing or of the wrong type. unbind
 * clears both fields.
 */
package fyy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import widget.SegmentTabLayout;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class HomeTabsFragment_ViewBinding implements Unbinder {
  private HomeTabsFragment target;

  @UiThread
  public HomeTabsFragment_ViewBinding(HomeTabsFragment target, View source) {
    this.target = target;

    target.scv = Utils.findRequiredViewAsType(source, R.id.scv, StringFog.decrypt(new byte[] {}, new byte[] {}), SegmentTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, StringFog.decrypt(new byte[] {}, new byte[] {}), ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    HomeTabsFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[] {}, new byte[] {}));
    this.target = null;

    target.scv = null;
    target.viewpager = null;
  }
}
