/*
 * Shows a dialog that offers a rewarded ad, runs that ad through MaxRewardedAds, and reports the
 * outcome to an OnRewardCallback when the dialog is dismissed. show() builds the dialog. Its
 * positive button registers this object as the ad listener, then either shows a ready ad or enters
 * a loading state with a ten-second timeout while the ad reloads. The ad callbacks set the
 * rewarded and failed flags and rewrite the dialog's content and buttons. onDialogDismissed reads
 * those flags once, then drops the callback.
 */
package com.android.download.untils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.download.StringFog;
import com.android.download.googleads.MaxRewardedAds;
import com.android.download.okhttp3.ApiConstants;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

import model.Song;

public class AdRewardDialog implements MaxRewardedAds.MaxRewardLoadedInterface {

    /**
     * onDialogDismissed calls at most one of these methods, and only once per dialog, because it
     * clears the callback afterwards.
     */
    public interface OnRewardCallback {
        void onRewardFailed();
        void onRewardGranted();
    }

    private MaterialDialog dialog;

    private MaxRewardedAds ads;
    private OnRewardCallback callback;

    /**
     * Set by showFailedState after a timeout or a failed ad display; it is read only when the
     * dialog is dismissed.
     */
    private boolean failed = false;
    /**
     * Bound to the main looper so the timeout runnable runs on the thread that owns the dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Takes priority over failed at dismissal, so an earned reward is reported even if a failure
     * was recorded earlier.
     */
    private boolean rewarded = false;
    private boolean rewardPending = false;

    public AdRewardDialog(MaxRewardedAds ads, OnRewardCallback callback) {
        this.ads = ads;
        this.callback = callback;
    }

    /**
     * Cancels the timeout first so a late timer cannot replace the showing ad with the failed
     * message; it also does nothing if the dialog is already gone.
     */
    private void showAd() {
        cancelTimeout();
        if (dialog == null) {
            return;
        }
        dialog.getProgressBar().setVisibility(View.GONE);
        ads.showRewardedAd();
    }

    /**
     * Removes the positive button and leaves only the negative one, whose click dismisses the
     * dialog and so reports onRewardFailed.
     */
    private void showFailedState() {
        cancelTimeout();
        failed = true;
        if (dialog == null) {
            return;
        }
        dialog.getProgressBar().setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setContent(StringFog.decrypt(new byte[]{},
                new byte[]{}));
        dialog.setActionButton(DialogAction.POSITIVE, null);
        dialog.setActionButton(DialogAction.NEGATIVE, StringFog.decrypt(new byte[]{},
                new byte[]{}));
    }

    private void cancelTimeout() {
        // A null token removes every pending post on this private handler, which here means only
        // the timeout runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * If no ad load or display callback cancels it within 10000 ms, the dialog switches to the
     * failed state.
     */
    private void startTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFailedState();
            }
        }, 10000);
    }

    /**
     * Hides both buttons and blocks cancelling, so only an ad callback or the timeout can move the
     * dialog on; the dialog must be non-null here.
     */
    private void showLoadingState() {
        dialog.getProgressBar().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.setContent(StringFog.decrypt(new byte[]{},
                new byte[]{}));
        dialog.setActionButton(DialogAction.POSITIVE, null);
        dialog.setActionButton(DialogAction.NEGATIVE, null);
        startTimeout();
    }

    /**
     * Reached through the dismiss listener; clearing dialog here lets later ad callbacks see it as
     * gone and lets show() build a new one.
     */
    private void onDialogDismissed() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Throwable ignored) {}
        cancelTimeout();
        // Clears the listener on the MaxRewardedAds singleton so later ad events no longer reach
        // this instance.
        MaxRewardedAds.getInstance().setRewardListener(null);
        if (callback != null) {
            if (rewarded) {
                callback.onRewardGranted();
            } else if (failed) {
                callback.onRewardFailed();
            }
        }
        callback = null;
    }

    @Override
    public void onRewardAdLoaded() {
        // If the reward was already earned, a newly loaded ad closes the dialog instead of showing
        // another ad.
        if (!rewarded) {
            showAd();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Ignored while a dialog exists. autoDismiss(false) means the buttons close nothing unless
     * their callbacks do.
     */
    public void show(Activity activity, Song song) {
        if (dialog != null) {
            return;
        }
        dialog = new MaterialDialog.Builder(activity)
                .title(song.title)
                .iconRes(R.drawable.icon_crown)
                .autoDismiss(false)
                .progress(true, 0)
                .positiveColorRes(R.color.colorpurple)
                .positiveText(activity.getString(R.string.watchad))
                .negativeText(activity.getString(R.string.update_later))
                .negativeColor(Color.GRAY)
                .content(activity.getString(R.string.adhint))
                .contentColorRes(R.color.colorPrimary)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDialogDismissed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The listener is registered before showing or reloading, so load and
                        // reward events reach this dialog.
                        ads.setRewardListener(AdRewardDialog.this);
                        if (ads.isRewardedAdReady()) {
                            ads.showRewardedAd();
                        } else {
                            showLoadingState();
                            ads.reloadAd();
                        }
                    }
                })
                .show();
        // progress(true, 0) builds an indeterminate bar; it stays hidden until showLoadingState.
        dialog.getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void onRewardDisplayFailed() {
        showFailedState();
    }

    @Override
    public void onRewardEarned() {
        // Sets the global ApiConstants flags from AppContext.config.rewardpop, then leaves only
        // the negative button, whose click dismisses the dialog and reports onRewardGranted.
        rewarded = true;
        ApiConstants.enabled = true;
        ApiConstants.mode = AppContext.config.rewardpop;
        if (dialog != null) {
            dialog.getProgressBar().setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setContent(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            dialog.setActionButton(DialogAction.POSITIVE, null);
            dialog.setActionButton(DialogAction.NEGATIVE, StringFog.decrypt(new byte[]{},
                    new byte[]{}));
        }
    }

    @Override
    public void onRewardAdHidden() {
        // An ad closed without a reward leaves only the negative button. Dismissing then reports
        // nothing unless failed was set earlier.
        rewardPending = !rewarded;
        if (rewardPending && dialog != null) {
            dialog.getProgressBar().setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setContent(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            dialog.setActionButton(DialogAction.POSITIVE, null);
            dialog.setActionButton(DialogAction.NEGATIVE, StringFog.decrypt(new byte[]{},
                    new byte[]{}));

        }
    }
}
