/*
 * Binds nine clickable views of a chart screen to the target fragment. The constructor finds each
 * required view by id, keeps it, and sends its clicks through a debouncing listener to
 * onViewClicked. unbind removes every listener and drops the references, and it may only be called
 * once.
 */
package fyy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class ChartFragment_ViewBinding implements Unbinder {
  /**
   * Index i of this array matches index i of views; both loops rely on that order.
   */
  private static final int[] IDS = {R.id.top100golobal, R.id.top100us, R.id.toprock50, R.id.new20, R.id.newweek,
      R.id.new50, R.id.moodeasy, R.id.moodevening, R.id.moodmelody};

  private ChartFragment target;

  private View[] views = new View[IDS.length];

  @UiThread
  public ChartFragment_ViewBinding(final ChartFragment target, View source) {
    this.target = target;

    for (int i = 0; i < IDS.length; i++) {
      // findRequiredView throws if an id is missing from the layout, so a bad layout fails at
      // binding time rather than on the first click.
      View view = Utils.findRequiredView(source, IDS[i], StringFog.decrypt(new byte[]{}, new byte[]{}));
      views[i] = view;
      // The debouncing listener ignores a click that comes right after another one on any bound
      // view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[]{}, new byte[]{}));
    target = null;

    for (int i = 0; i < views.length; i++) {
      views[i].setOnClickListener(null);
      views[i] = null;
    }
  }
}
