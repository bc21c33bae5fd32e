/*
 * Connects seven views of the SearchPage layout to its fields and routes taps on the search text
 * view to the page's onViewClicked. The search view is first looked up untyped, so one instance
 * can be cast into searchTv and also kept in searchButton for its listener. unbind clears the
 * fields, removes that listener and drops both references, and it may run only once.
 */
package fyy;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import widget.TagContainerView;

public class SearchPage_ViewBinding implements Unbinder {
  private SearchPage target;

  /**
   * Kept only so that unbind can detach the click listener set in the constructor.
   */
  private View searchButton;

  @UiThread
  public SearchPage_ViewBinding(SearchPage target, View source) {
    this.target = target;

    target.tagContainerLayout = Utils.findRequiredViewAsType(source, R.id.tagView, StringFog.decrypt(new byte[]{}, new byte[]{}), TagContainerView.class);
    target.layout_notice = Utils.findRequiredViewAsType(source, R.id.layout_notice, StringFog.decrypt(new byte[]{}, new byte[]{}), LinearLayout.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.mrecLayout = Utils.findRequiredViewAsType(source, R.id.mrecLayout, StringFog.decrypt(new byte[]{}, new byte[]{}), LinearLayout.class);
    target.searchEv = Utils.findRequiredViewAsType(source, R.id.search_et, StringFog.decrypt(new byte[]{}, new byte[]{}), EditText.class);
    // castView then checks the type under the same id and description, and fails if the view is
    // not a TextView.
    View view = Utils.findRequiredView(source, R.id.search_tv, StringFog.decrypt(new byte[]{}, new byte[]{}));
    target.searchTv = Utils.castView(view, R.id.search_tv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    searchButton = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps lead to one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's target parameter, not the field. It cannot fire after unbind
        // because that method removes the listener.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPage target = this.target;
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[]{}, new byte[]{}));
    this.target = null;

    target.tagContainerLayout = null;
    target.layout_notice = null;
    target.tvLink = null;
    target.tvNotice = null;
    target.mrecLayout = null;
    target.searchEv = null;
    target.searchTv = null;

    // Removing the listener stops the view from calling back into a page whose fields are now
    // null.
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
