/*
 * Decides when to show a guide dialog or a rating dialog, using one RatingState that is read from
 * and saved to storage through Constants on every call. The state holds a prompt count and a
 * finished flag, and most methods treat a missing state as a count of zero. requestRating shows
 * the guide first when the config's good flag is false and nothing has been counted yet. Otherwise
 * it shows the rating dialog while the count is below 2, and it raises the count before showing
 * either dialog. A rate click opens the app's own package URI and marks the state finished, which
 * blocks both requestRating and showRatingDialog afterwards.
 */
package ayy;

import android.app.Activity;

import com.android.download.StringFog;
import com.android.download.log.FlurryUtils;
import com.android.download.log.Sourcefrom;
import com.android.download.untils.Constants;
import com.android.download.untils.ShareUtils;

import app.application.AppContext;

public class RatingManager {

    /**
     * volatile together with the double check in getInstance means only one instance is published
     * across threads.
     */
    private static volatile RatingManager mInstance;

    private RatingManager() {
    }

    /**
     * Setting the count to 2 also meets canShowRating's limit, so a finished state is blocked by
     * both the count check and isFinish.
     */
    private void markFinished() {
        RatingState state = Constants.getRatingState();
        if (state == null) {
            state = new RatingState();
            state.currentCount = 0;
        }
        //标记完成评分
        state.currentCount = 2;
        state.isFinish = true;
        Constants.saveRatingState(state);
    }

    public static RatingManager getInstance() {
        if (mInstance == null) {
            synchronized (RatingManager.class) {
                if (mInstance == null) {
                    mInstance = new RatingManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Read, modify and save; a missing state starts from zero, so addCount(1) on a fresh install
     * saves a count of 1.
     */
    private void addCount(int increment) {
        RatingState state = Constants.getRatingState();
        if (state == null) {
            state = new RatingState();
            state.currentCount = 0;
        }
        state.currentCount += increment;
        Constants.saveRatingState(state);
    }

    /**
     * 分享应用
     */
    public void shareApp(Activity activity) {
        ShareUtils.openUriInApp(activity, activity.getPackageName());
    }

    /**
     * A missing state, or a count of 0 or 1, allows the dialog; after two counted requests the
     * count is 2 and this returns false.
     */
    public boolean canShowRating() {
        boolean showRating = false;
        RatingState state = Constants.getRatingState();
        if (state == null) {
            showRating = true;
        } else if (state.currentCount < 2) {
            showRating = true;
        } else {
            showRating = false;
        }
        return showRating;
    }

    /**
     * 弹出评分弹窗
     */
    public void showRatingDialog(final Activity activity, long time) {
        // Returns early unless at least one of the two Sourcefrom flags is true.
        if (!Sourcefrom.isRestricted() && !Sourcefrom.isEnabled()) {
            return;
        }
        // Unlike the other methods, a missing state means no dialog here, so this only shows after
        // requestRating or markFinished has saved a state.
        RatingState state = Constants.getRatingState();
        //如果没有评分状态
        if (state == null) {
            return;
        }
        // 如果已经完成评分
        if (state.isFinish) {
            return;
        }
        FlurryUtils.logLongEvent(time);
        RatingDialog.launch(activity, String.format(StringFog.decrypt(new byte[]{},new byte[]{}), time), StringFog.decrypt(new byte[]{},new byte[]{}), new RatingDialog.RatingClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onRateClick() {
                //完成评分
                ShareUtils.openUriInApp(activity, activity.getPackageName());
                //标记已经完成不在评分
                markFinished();
            }


            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The fresh state is not saved; a count of 0 preloads the guide dialog so it is ready for the
     * first requestRating.
     */
    public void handleFirstLaunch() {
        RatingState state = Constants.getRatingState();
        if (state == null) {
            state = new RatingState();
        }
        if (state.currentCount == 0) {
            GuideDialog.preload();
        }
    }

    public void requestRating(final Activity activity) {
        RatingState state = Constants.getRatingState();
        if (state == null) {
            state = new RatingState();
        }
        // On the guide path the count goes to 1 and the method returns, so the rating dialog can
        // only appear from the next call on.
        if (!AppContext.config.good && state.currentCount == 0) {
            GuideDialog.show(activity);
            //次数+1
            addCount(1);
            return;
        }

        // The count is raised before the dialog opens, so a dismissed or cancelled dialog still
        // counts toward the limit of 2.
        if (!canShowRating()) {
            return;
        }
        //次数+1
        addCount(1);
        RatingDialog.launch(activity, new RatingDialog.RatingClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onRateClick() {
                // Reads the state again at click time, since the stored count may have changed
                // while the dialog was open.
                RatingState state = Constants.getRatingState();
                if (state == null) {
                    state = new RatingState();
                }
                //完成评分
                if (state.currentCount == 0) {
                    GuideDialog.show(activity);
                } else {
                    ShareUtils.openUriInApp(activity, activity.getPackageName());
                }
                //标记已经完成不在评分
                markFinished();
            }


            @Override
            public void onDismiss() {

            }
        });
    }
}
