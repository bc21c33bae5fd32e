/*
 * Connects the four views of the library fragment's layout to its fields and releases them again.
 * The fragment keeps the Unbinder returned by ButterKnife.bind and calls unbind when its view is
 * destroyed. This nulls the fields, so code that runs later, such as a late scan result, finds
 * them null.
 */
package com.android.download.worker.library;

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

public class LibraryFragment_ViewBinding implements Unbinder {
  private LibraryFragment target;

  @UiThread
  public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the layout lacks the id or holds a different view
    // type there.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), RecyclerView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), TextView.class);
    target.alltitleTv = Utils.findRequiredViewAsType(source, R.id.alltitle, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), TextView.class);
    target.loadingV = Utils.findRequiredViewAsType(source, R.id.aviLoad, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[] {
        }, new byte[] {
        }));
    // Clearing the target first makes a repeated unbind throw instead of succeeding a second time.
    this.target = null;

    target.mRecyclerView = null;
    target.emptyTv = null;
    target.alltitleTv = null;
    target.loadingV = null;
  }
}
