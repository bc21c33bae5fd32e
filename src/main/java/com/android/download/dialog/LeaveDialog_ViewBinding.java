/*
 * Binds the leave dialog's views and click handlers for the view-injection library. The
 * constructor resolves each required view from the inflated layout, writes it into the dialog's
 * fields, and routes taps on the exit and rate buttons to the dialog's onViewClicked. unbind
 * reverses this by clearing the fields and detaching the listeners, and it can succeed only once
 * per binding.
 */
package com.android.download.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class LeaveDialog_ViewBinding implements Unbinder {
  private LeaveDialog target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View exitView;

  private View rateView;

  @UiThread
  public LeaveDialog_ViewBinding(final LeaveDialog target, View source) {
    this.target = target;

    View view;
    target.alltv = Utils.findRequiredViewAsType(source, R.id.alltv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.needtv = Utils.findRequiredViewAsType(source, R.id.needtv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    target.profileiv = Utils.findRequiredViewAsType(source, R.id.profileiv, StringFog.decrypt(new byte[]{}, new byte[]{}), ImageView.class);
    target.profiletv = Utils.findRequiredViewAsType(source, R.id.profiletv, StringFog.decrypt(new byte[]{}, new byte[]{}), TextView.class);
    view = Utils.findRequiredView(source, R.id.exittv, StringFog.decrypt(new byte[]{}, new byte[]{}));
    exitView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a rapid double tap
    // does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratetv, StringFog.decrypt(new byte[]{}, new byte[]{}));
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveDialog target = this.target;
    // A second unbind finds target already nulled and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException(StringFog.decrypt(new byte[]{}, new byte[]{}));
    this.target = null;

    target.alltv = null;
    target.needtv = null;
    target.profileiv = null;
    target.profiletv = null;

    // Removing the listeners stops the buttons from holding a reference to the dialog after
    // unbinding.
    exitView.setOnClickListener(null);
    exitView = null;
    rateView.setOnClickListener(null);
    rateView = null;
  }
}
