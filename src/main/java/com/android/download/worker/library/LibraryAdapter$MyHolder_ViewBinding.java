/*
 * Wires the five views of a library row holder to the views of an inflated row and releases them
 * again. The constructor looks up each view by id in the given source view and stores it in the
 * holder's field. unbind clears those fields and its own reference to the holder, so it can
 * succeed only once after construction.
 */
package com.android.download.worker.library;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class LibraryAdapter$MyHolder_ViewBinding implements Unbinder {
  private LibraryAdapter.MyHolder target;

  @UiThread
  public LibraryAdapter$MyHolder_ViewBinding(LibraryAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the library helper
    // fail here, so no field is left null.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), TextView.class);
    target.artistTv = Utils.findRequiredViewAsType(source, R.id.artist_tv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), TextView.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.play_iv, StringFog.decrypt(new byte[] {
        }, new byte[] {
        }), ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[] {
        }, new byte[] {
        }));
    // Dropping the target before clearing the fields makes a second unbind call hit the exception
    // above.
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.artistTv = null;
    target.durationTv = null;
    target.playIv = null;
  }
}
