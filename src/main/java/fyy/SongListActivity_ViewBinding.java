/*
 * Connects four views of the SongListActivity layout to its fields: the list, the error and empty
 * texts, and a loading indicator. It clears them on unbind, which may run only once.
 */
package fyy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SongListActivity_ViewBinding implements Unbinder {
  private SongListActivity target;

  @UiThread
  public SongListActivity_ViewBinding(SongListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so all four
    // views must exist in the layout this activity uses.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, StringFog.decrypt(new byte[]{}, new byte[]{}), RecyclerView.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.loadingV = Utils.findRequiredViewAsType(source, R.id.aviLoad, StringFog.decrypt(new byte[]{}, new byte[]{}), AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongListActivity target = this.target;
    // A repeated unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[]{}, new byte[]{}));
    this.target = null;

    // After this point the activity must not use these fields unless a new binding fills them
    // again.
    target.mRecyclerView = null;
    target.errorTv = null;
    target.emptyTv = null;
    target.loadingV = null;
  }
}
