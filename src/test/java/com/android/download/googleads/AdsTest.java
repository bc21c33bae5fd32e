/*
 * Robolectric tests of the ad flow: the open, back and download interstitials, the search page's
 * MREC banner and the rewarded-ad dialog. setUp resets the static state these paths share, namely
 * the config with ads on, the interstitial counter, the reward flag and the shown flags of the
 * three interstitial singletons, so no test inherits another's ads. Each test simulates app starts
 * through the use count, builds activities or fragments, and then moves the paused main looper's
 * clock with idle so that delayed ad steps run. Assertions read the interstitial counter, the
 * shown dialogs and the view state.
 */
package com.android.download.googleads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.download.okhttp3.ApiConstants;
import com.android.download.untils.AdRewardDialog;
import com.android.download.untils.Constants;
import com.android.download.untils.SetBean;
import com.applovin.mediation.ads.MaxAdView;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.application.AppContext;
import fyy.DefaultDownloadListener;
import fyy.MainActivity;
import fyy.SearchPage;
import model.Song;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A one-element array lets the anonymous reward callback write the outcome: 0 means no
     * callback yet, 1 means granted and -1 means failed. JUnit makes a new instance for each test,
     * so it starts at 0 every time.
     */
    private final int[] result = {0};

    @Before
    public void setUp() {
        AppContext.config = new SetBean();
        AppContext.config.ad = true;
        Constants.interstitialShowCount = 0;
        ApiConstants.enabled = false;
        // These singletons live in static state, so their shown flags are cleared here; otherwise
        // a flag set by an earlier test could block an ad in this one.
        MaxOpenInterstitial.getInstance().resetShownFlag();
        MaxBackInterstitial.getInstance().resetShown();
        MaxDownloadInterstitial.getInstance().resetShown();
        Application app = RuntimeEnvironment.getApplication();
        // The package's first install time is pinned to the current moment before each test, so
        // every test reads the same install-time value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs each task due by then;
        // idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // n more starts of the app: the use count is counted once per process
    private static void starts(int n) throws Exception {
        // useCount is private, so it is reached through reflection and made writable.
        Field f = Constants.class.getDeclaredField("useCount");
        f.setAccessible(true);
        for (int i = 0; i < n; i++) {
            // Zeroing the field before each getUseCount call lets that call count again, so
            // starts(3) adds three starts inside one test process.
            f.setInt(null, 0);
            Constants.getUseCount();
        }
    }

    private static MainActivity main() {
        // setup() drives the activity through create, start and resume; idle(0) then runs anything
        // posted without delay during those callbacks.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    private static ViewGroup searchMrec() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchPage page = new SearchPage();
        // commitNow attaches the fragment synchronously, so requireView() returns its view
        // straight after.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle(0);
        return page.requireView().findViewById(R.id.mrecLayout);
    }

    private static AdLoadingDialog loading() {
        // Keeps the last AdLoadingDialog among all shown dialogs and returns null when none was
        // shown, which the ads-off test checks.
        AdLoadingDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AdLoadingDialog) found = (AdLoadingDialog) d;
        }
        return found;
    }

    private static void downloaded(int n) {
        List<Song> tasks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Song s = new Song();
            // State 2 is the value these tests use for a finished download; the download
            // interstitial's checks count saved tasks in that state.
            s.downloadStats = 2;
            tasks.add(s);
        }
        Constants.saveDownloadTasks(tasks);
    }

    private MaterialDialog rewardDialog(Activity activity) {
        Song song = new Song();
        song.title = "Song A";
        MaxRewardedAds.getInstance().showRewardDialog(activity, song, new AdRewardDialog.OnRewardCallback() {
            public void onRewardFailed() {
                result[0] = -1;
            }

            public void onRewardGranted() {
                result[0] = 1;
            }
        });
        idle(0);
        // The reward dialog is the most recently shown dialog, and the title check confirms it was
        // built for this song.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Song A", d.getTitleView().getText().toString());
        return d;
    }

    private static void click(MaterialDialog d, DialogAction which) {
        // performClick runs the button's click listener just as a tap would.
        d.getActionButton(which).performClick();
    }

    @Test
    public void adOffLoadsAndShowsNoAd() throws Exception {
        // With ads off, none of the later triggers (three starts, back, download start, search
        // page) may open a loading dialog, count an interstitial or fill the MREC container.
        AppContext.config.ad = false;
        starts(3);
        main().onBackPressed();
        new DefaultDownloadListener().onStart(null);
        idle(2000);
        assertNull(loading());
        assertEquals(0, Constants.interstitialShowCount);
        assertEquals(0, searchMrec().getChildCount());
    }

    @Test
    public void openInterstitialShowsBehindLoadingDialogOnThirdStart() throws Exception {
        // The third start triggers the open interstitial: the loading dialog shows at once and,
        // after 1500 ms of looper time, it is gone and the counter has gone from 0 to 1.
        starts(3);
        main();
        assertTrue(loading().isShowing());
        idle(1500);
        assertFalse(loading().isShowing());
        assertEquals(1, Constants.interstitialShowCount);
    }

    @Test
    public void noOpenInterstitialOnSecondStart() throws Exception {
        // Two starts are too few, so the same 1500 ms wait ends with no interstitial counted.
        starts(2);
        main();
        idle(1500);
        assertEquals(0, Constants.interstitialShowCount);
    }

    @Test
    public void backInterstitialShowsOnBack() throws Exception {
        // One start is enough for the back interstitial; idle(0) lets it show and the counter goes
        // from 0 to 1.
        starts(1);
        main().onBackPressed();
        idle(0);
        assertEquals(1, Constants.interstitialShowCount);
    }

    @Test
    public void atMostThreeInterstitialsARun() throws Exception {
        starts(3);
        // The counter is preset to the cap of 3, so neither the back trigger nor the download
        // trigger may raise it.
        Constants.interstitialShowCount = 3;
        main().onBackPressed();
        new DefaultDownloadListener().onStart(null);
        idle(1500);
        assertEquals(3, Constants.interstitialShowCount);
        assertEquals(2, ShadowLog.getLogsForTag("FlurryUtils").size());
    }

    @Test
    public void downloadInterstitialOnEveryDlPopthDownload() throws Exception {
        // With dl_pop at 2, two finished tasks show no ad but three finished tasks show one.
        AppContext.config.dl_pop = 2;
        starts(1);
        main();
        downloaded(2);
        new DefaultDownloadListener().onStart(null);
        idle(0);
        assertEquals(0, Constants.interstitialShowCount);
        downloaded(3);
        new DefaultDownloadListener().onStart(null);
        idle(0);
        assertEquals(1, Constants.interstitialShowCount);
        AppContext.config.dl_pop = 1; // every download
        // The shown flag is cleared so the earlier download ad cannot block this one; with dl_pop
        // at 1, four finished tasks take the counter to 2.
        MaxDownloadInterstitial.getInstance().resetShown();
        downloaded(4);
        new DefaultDownloadListener().onStart(null);
        idle(0);
        assertEquals(2, Constants.interstitialShowCount);
    }

    @Test
    public void mrecShowsInSearchPage() {
        ViewGroup mrec = searchMrec();
        // The container itself, its first child (a MaxAdView) and that child must all be visible.
        assertEquals(View.VISIBLE, mrec.getVisibility());
        assertTrue(mrec.getChildAt(0) instanceof MaxAdView);
        assertEquals(View.VISIBLE, mrec.getChildAt(0).getVisibility());
    }

    @Test
    public void watchingTheAdGrantsTheRewardOnClose() {
        // After the positive click the reward mode is switched on with mode 2, the value set in
        // rewardpop. The callback only fires when the negative button closes the dialog, so result
        // moves from 0 to 1 only then.
        AppContext.config.rewardpop = 2;
        MaterialDialog d = rewardDialog(main());
        click(d, DialogAction.POSITIVE);
        idle(0);
        assertTrue(ApiConstants.enabled);
        assertEquals(2, ApiConstants.mode);
        assertEquals(0, result[0]);
        click(d, DialogAction.NEGATIVE);
        idle(0);
        assertEquals(1, result[0]);
    }

    @Test
    public void adFailingToShowEndsInRewardFailed() {
        MainActivity gone = main();
        // The MainActivity is finished, and the dialog is hosted in a plain Activity instead.
        gone.finish();
        MaterialDialog d = rewardDialog(Robolectric.buildActivity(Activity.class).setup().get());
        click(d, DialogAction.POSITIVE);
        // the failed ad is loaded and shown again while the dialog is open: step until the failed state
        while (d.getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE) {
            // Tasks run one at a time so the loop stops as soon as the positive button leaves the
            // visible state, instead of running on through the reloads.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        click(d, DialogAction.NEGATIVE);
        idle(0);
        // Closing after the failed state reports failure, and the reward flag stays off.
        assertEquals(-1, result[0]);
        assertFalse(ApiConstants.enabled);
    }

    @Test
    public void noAdInTenSecondsShowsFailedState() {
        // With ads off no ad can arrive, so the dialog waits: the progress bar shows and the
        // negative button is hidden until 10000 ms of looper time have passed, and closing then
        // reports failure.
        AppContext.config.ad = false;
        MaterialDialog d = rewardDialog(Robolectric.buildActivity(Activity.class).setup().get());
        click(d, DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, d.getProgressBar().getVisibility());
        assertEquals(View.GONE, d.getActionButton(DialogAction.NEGATIVE).getVisibility());
        idle(10000);
        assertEquals(View.VISIBLE, d.getActionButton(DialogAction.NEGATIVE).getVisibility());
        click(d, DialogAction.NEGATIVE);
        idle(0);
        assertEquals(-1, result[0]);
    }
}
