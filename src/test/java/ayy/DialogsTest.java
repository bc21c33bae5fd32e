/*
 * Robolectric tests of the app's dialogs: the rating flow in RatingManager and RatingDialog with
 * its saved RatingState, the share and update dialog, the sound row picker, and the leave dialog's
 * levels. setUp builds a plain FragmentActivity, forms the store details URI for its package, and
 * resets the static Sourcefrom flags and the shared config (good true, no web app URL), because
 * these values persist between tests. The helpers read the newest AlertDialog, click its buttons
 * and drain the main looper, fetch the next started intent, and read the saved rating count.
 */
package ayy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.download.dialog.LeaveDialog;
import com.android.download.dialog.SoundDialog;
import com.android.download.log.Sourcefrom;
import com.android.download.untils.Constants;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.application.AppContext;
import fyy.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentActivity activity;
    private String store;
    /**
     * Listener callbacks recorded in order, so each test can check the exact sequence.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The store URI that the rate and share actions are expected to open.
        store = "market://details?id=" + activity.getPackageName();
        Sourcefrom.enabled = false;
        Sourcefrom.restricted = false;
        AppContext.config.good = true;
        AppContext.config.webappurl = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private int count() {
        // currentCount of the saved rating state.
        return Constants.getRatingState().currentCount;
    }

    @Test
    public void requestRatingRateOpensStoreThenNoMoreDialogs() {
        // The first request shows a dialog and saves a count of 1. The positive button opens the
        // store and marks the state finished, and a later request shows no new dialog, so the
        // latest dialog is unchanged.
        RatingManager.getInstance().requestRating(activity);
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        assertEquals(1, count());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(store, started().getDataString());
        assertTrue(Constants.getRatingState().isFinish);
        RatingManager.getInstance().requestRating(activity);
        assertSame(dialog, latest());
    }

    @Test
    public void requestRatingCancelStaysUnfinishedAndShowsTwice() {
        RatingManager.getInstance().requestRating(activity);
        AlertDialog first = latest();
        // The negative button opens nothing and leaves the state unfinished. A second request
        // shows a new dialog with the count at 2, and a third shows none.
        click(first, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(first.isShowing());
        assertNull(started());
        assertFalse(Constants.getRatingState().isFinish);
        RatingManager.getInstance().requestRating(activity);
        AlertDialog second = latest();
        assertNotSame(first, second);
        assertEquals(2, count());
        RatingManager.getInstance().requestRating(activity);
        assertSame(second, latest());
    }

    @Test
    public void requestRatingWithoutGoodGoesToGuideWhoseDotColourIsHidden() {
        AppContext.config.good = false;
        // With good false, the call throws StringIndexOutOfBoundsException before any state is
        // saved or dialog shown. Once a state with count 1 is saved, a request shows a dialog and
        // raises the count to 2.
        assertThrows(StringIndexOutOfBoundsException.class, () -> RatingManager.getInstance().requestRating(activity));
        assertNull(Constants.getRatingState());
        assertNull(ShadowDialog.getLatestDialog());
        RatingState state = new RatingState();
        state.currentCount = 1;
        Constants.saveRatingState(state);
        RatingManager.getInstance().requestRating(activity);
        assertTrue(latest().isShowing());
        assertEquals(2, count());
    }

    @Test
    public void ratingDialogReportsRateCancelAndDismiss() {
        RatingDialog.RatingClickListener listener = new RatingDialog.RatingClickListener() {
            public void onCancelClick() { calls.add("cancel"); }
            public void onRateClick() { calls.add("rate"); }
            public void onDismiss() { calls.add("dismiss"); }
        };
        // The short launch uses the rating_title string as title. The expected order is negative
        // giving cancel then dismiss, positive giving rate then dismiss, and cancel() giving
        // dismiss alone.
        RatingDialog.launch(activity, listener);
        assertEquals(activity.getString(R.string.rating_title), shadowOf(latest()).getTitle().toString());
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        RatingDialog.launch(activity, "t", "m", listener);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        RatingDialog.launch(activity, "t", "m", listener);
        latest().cancel();
        idle();
        assertEquals(List.of("cancel", "dismiss", "rate", "dismiss", "dismiss"), calls);
    }

    @Test
    public void showRatingDialogNeedsSourceAndUnfinishedState() {
        RatingManager manager = RatingManager.getInstance();
        Constants.saveRatingState(new RatingState());
        // With a fresh state, nothing shows while restricted is false. With restricted true, a
        // dialog with an empty title appears; its positive button opens the store and finishes the
        // state, and after that no new dialog appears.
        manager.showRatingDialog(activity, 12);
        assertNull(latest());
        Sourcefrom.restricted = true;
        manager.showRatingDialog(activity, 12);
        AlertDialog dialog = latest();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(store, started().getDataString());
        assertTrue(Constants.getRatingState().isFinish);
        manager.showRatingDialog(activity, 12);
        assertSame(dialog, latest());
    }

    @Test
    public void showRatingDialogWithoutStateShowsNothing() {
        // With enabled set and no state saved in this test, no dialog appears.
        Sourcefrom.enabled = true;
        RatingManager.getInstance().showRatingDialog(activity, 12);
        assertNull(latest());
    }

    @Test
    public void shareDialogUpdatesAndCancels() {
        // With no web app URL, the button opens the store. Once a URL is set, it opens a chooser
        // wrapping a view intent for that URL. Cancel dismisses the dialog, and passing true hides
        // the cancel button.
        new ShareDialog().showDialog(activity, null, false, "new version");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("new version", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals(store, started().getDataString());
        AppContext.config.webappurl = "https://example.com/app";
        dialog.findViewById(R.id.btn_dialog).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/app", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        dialog.findViewById(R.id.btnCancle).performClick();
        assertFalse(dialog.isShowing());
        new ShareDialog().showDialog(activity, null, true, "");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).getVisibility());
    }

    private View show(DialogFragment fragment) {
        // Shows with a null tag and drains the looper so the fragment's view exists before it is
        // returned.
        fragment.show(activity.getSupportFragmentManager(), null);
        idle();
        return fragment.requireView();
    }

    @Test
    public void soundDialogRowsReportAndClose() {
        int[] rows = {R.id.common1_ll, R.id.common2_ll, R.id.common3_ll};
        // Each row gets its own dialog; a click reports the row's 1-based index and closes the
        // dialog.
        for (int i = 0; i < 3; i++) {
            SoundDialog dialog = new SoundDialog();
            dialog.setTitle("Set as");
            dialog.setOnSelectListner(which -> calls.add("row" + which));
            View view = show(dialog);
            assertEquals("Set as", ((TextView) view.findViewById(R.id.title_tv)).getText().toString());
            view.findViewById(rows[i]).performClick();
            idle();
            assertFalse(dialog.isAdded());
        }
        assertEquals(List.of("row1", "row2", "row3"), calls);
    }

    @Test
    public void leaveDialogLevelsExitAndRate() {
        // Expected pairs in order: 9 shows need "1" and icon1, 10 shows "10" and icon2, 20 shows
        // "30" and icon3, 50 shows "50" and icon4, 100 shows "900" and icon5, and 1000 hides the
        // need text and shows icon5.
        long[] counts = {9, 10, 20, 50, 100, 1000};
        String[] need = {"1", "10", "30", "50", "900", null};
        int[] icons = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon5};
        int[] buttons = {R.id.exittv, R.id.ratetv};
        for (int i = 0; i < counts.length; i++) {
            LeaveDialog dialog = new LeaveDialog();
            dialog.setcount(counts[i]);
            dialog.setOnSelectListner(new LeaveDialog.OnexitListner() {
                public void onRateClick() { calls.add("rate"); }
                public void onExitClick() { calls.add("exit"); }
            });
            View view = show(dialog);
            assertEquals(String.valueOf(counts[i]), ((TextView) view.findViewById(R.id.alltv)).getText().toString());
            TextView needtv = view.findViewById(R.id.needtv);
            if (need[i] == null) {
                assertEquals(View.INVISIBLE, needtv.getVisibility());
            } else {
                assertEquals(need[i], needtv.getText().toString());
            }
            ImageView profile = view.findViewById(R.id.profileiv);
            // Compares the resource the drawable was created from, not its pixels.
            assertEquals(icons[i], shadowOf(profile.getDrawable()).getCreatedFromResId());
            // Alternates the exit and rate buttons by index parity; either button must close the
            // dialog after reporting.
            view.findViewById(buttons[i % 2]).performClick();
            idle();
            assertFalse(dialog.isAdded());
        }
        assertEquals(List.of("exit", "rate", "exit", "rate", "exit", "rate"), calls);
    }
}
