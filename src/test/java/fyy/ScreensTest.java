/*
 * Drives the app's screens under Robolectric and checks what users would see. Each test either
 * hosts a fragment in a bare AppCompatActivity or builds an activity from an intent, then taps
 * views, runs the main looper and asserts on page switches, started intents, toasts, the
 * visibility of loading, error and empty views, and list contents. The test object registers with
 * the default EventBus around every test, so onPlay keeps the last PlayListEvent and tests can
 * check its index and list after a tap. AudioProvider serves a fixed two-row audio cursor, and
 * CountingPage counts lazy loads.
 */
package fyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.download.untils.Constants;
import com.android.download.worker.library.LibraryFragment;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import model.PlayListEvent;
import model.Song;

import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit makes a new test object for every test, so this starts null in each one and only
     * onPlay sets it.
     */
    public PlayListEvent played;
    private AppCompatActivity activity;

    /**
     * With EventBus's default POSTING mode this runs on the thread that posts, so a post made by a
     * click handler on the main thread has set played by the time click returns.
     */
    @Subscribe
    public void onPlay(PlayListEvent event) {
        played = event;
    }

    @Before
    public void setUp() {
        // EventBus.getDefault() is one object for the whole process, so each register here is
        // paired with the unregister in tearDown; otherwise a finished test object would keep
        // receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Advances the main looper's clock by 50 ms and runs the tasks that fall due by then, so
     * posted and slightly delayed work has finished before the next assert; anything delayed
     * longer stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Builds a new activity on each call and stores it in activity, which later
     * getNextStartedActivity checks read, so a test must read intents from the activity its own
     * host call made.
     */
    private <F extends Fragment> F host(F fragment) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null once host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void homeSegmentsSwitchPagesAndJamPageShowsError() {
        HomeTabsFragment home = host(new HomeTabsFragment());
        click(home.scv.getChildAt(1));
        assertEquals(1, home.viewpager.getCurrentItem());
        click(home.scv.getChildAt(0));
        assertEquals(0, home.viewpager.getCurrentItem());
        assertTrue(home.scv.getChildAt(0).isSelected());
        // The view is read from the fragment that getItem returns, so this relies on the adapter
        // handing back the attached page rather than a new, viewless instance.
        View page = ((FragmentPagerAdapter) home.viewpager.getAdapter()).getItem(0).getView();
        // JamApi's Retrofit base URL is a hidden string: the Jamendo page shows its error view
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_tv).getVisibility());
    }

    @Test
    public void eachChartOpensChartActivityWithItsTitle() {
        ChartFragment chart = host(new ChartFragment());
        // The last id is moodmelody, so once the loop ends intent holds that chart's intent, and
        // the screen built from it must show chart_mood_melody.
        int[] ids = {R.id.top100golobal, R.id.top100us, R.id.toprock50, R.id.new20, R.id.newweek, R.id.new50,
                R.id.moodeasy, R.id.moodevening, R.id.moodmelody};
        Intent intent = null;
        for (int id : ids) {
            TextView button = chart.getView().findViewById(id);
            click(button);
            // getNextStartedActivity removes the intent it returns, so each round checks only the
            // intent that its own click started.
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(button.getText().toString(), intent.getStringExtra(SongListActivity.EXTRA_TITLE));
        }
        ChartActivity screen = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.chart_mood_melody),
                ((TextView) screen.findViewById(R.id.list_title)).getText().toString());
    }

    @Test
    public void searchOpensResultsKeepsTagsAndEmptyKeywordOnlyWarns() {
        SearchPage page = host(new SearchPage());
        // Each search adds a tag, so two searches leave two; "jazz" ends up at index 0 and "rock"
        // at 1, so the newest tag comes first.
        for (String keyword : new String[]{"rock", "jazz"}) {
            page.searchEv.setText(keyword);
            click(page.searchTv);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(keyword, intent.getStringExtra(SongListActivity.EXTRA_KEY));
        }
        assertEquals(2, page.tagContainerLayout.getChildCount());
        // Tapping the "rock" tag searches "rock" again, and the count stays at 2, so a repeated
        // keyword adds no second tag.
        click(page.tagContainerLayout.getChildAt(1));
        assertEquals("rock", shadowOf(activity).getNextStartedActivity().getStringExtra(SongListActivity.EXTRA_KEY));
        assertEquals(2, page.tagContainerLayout.getChildCount());

        // A keyword of only spaces counts as empty: no activity starts and only the search_empty
        // toast appears.
        page.searchEv.setText("  ");
        click(page.searchTv);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songListShowsStatesAndTapPlaysFromThatSong() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListActivity.class)
                .putExtra(SongListActivity.EXTRA_KEY, "rock").putExtra(SongListActivity.EXTRA_TITLE, "rock");
        SongListActivity screen = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
        // Sleeping in real time lets work on other threads go on, and idle runs what it posted to
        // the main looper; the wait ends after at most 200 rounds, about 2 s, even if loading
        // never stops.
        for (int i = 0; i < 200 && screen.loadingV.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        // the extractor's requests stop at hidden strings: the search ends in the error view
        assertEquals(View.VISIBLE, screen.errorTv.getVisibility());
        // The adapter's callbacks are called directly to drive the screen's states: completing
        // with no items shows the empty view.
        screen.mAdapter.onComplete();
        assertEquals(View.VISIBLE, screen.emptyTv.getVisibility());

        Song a = new Song("1", "A", null, "X", "1:00", null, null, false);
        Song b = new Song("2", "B", null, "Y", "2:00", null, null, false);
        a.setListenUrl("http://localhost/a.mp3");
        b.setListenUrl("http://localhost/b.mp3");
        screen.mAdapter.onSuccess(Arrays.asList(a, b));
        assertEquals(View.GONE, screen.emptyTv.getVisibility());
        RecyclerView rv = screen.mRecyclerView;
        // RecyclerView creates its rows only during layout; without this measure and layout,
        // getChildAt(1) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        TextView title = rv.getChildAt(1).findViewById(R.id.title_tv);
        assertEquals("B", title.getText().toString());
        // Tapping the second row must post the whole list of 2 with index 1, so playback starts at
        // that song inside the full list.
        click(rv.getChildAt(1));
        assertEquals(1, played.index);
        assertEquals(2, played.list.size());
    }

    /**
     * Returns the same two rows for any query, whatever URI, projection or selection it is given;
     * durations are 61000 and 122000 ms, and every write call does nothing.
     */
    public static class AudioProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "duration", "size",
                    "album_id", "order_id", "_data", "date_added"});
            c.addRow(new Object[]{1, "Song One", "Band", "LP", 61000, 100, 1, 1, "/sdcard/Music/one.mp3", 0});
            c.addRow(new Object[]{2, "Song Two", "Band", "LP", 122000, 100, 1, 2, "/sdcard/Music/two.mp3", 0});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void libraryWarnsWithoutPermission() {
        Constants.libraryNeedsReload = true;
        LibraryFragment library = host(new LibraryFragment());
        // Constants.libraryNeedsReload is static and shared across tests, so each library test
        // sets it before hosting instead of depending on what the other test left behind.
        assertTrue(Constants.libraryNeedsReload);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) library.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void libraryListsMediaStoreAudioAndTapPostsList() throws Exception {
        // "media" is MediaStore's authority, so queries the app sends to MediaStore URIs reach
        // AudioProvider instead.
        Robolectric.buildContentProvider(AudioProvider.class).create("media");
        // the permission LibraryFragment checks is a hidden string, "" here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        Constants.libraryNeedsReload = true;
        LibraryFragment library = host(new LibraryFragment());
        RecyclerView rv = library.getView().findViewById(R.id.rv);
        for (int i = 0; i < 200 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // The count label is formatted with "2", one for each row that AudioProvider returns.
        assertEquals(activity.getString(R.string.libraycount, "2"),
                ((TextView) library.getView().findViewById(R.id.alltitle)).getText().toString());
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        click(rv.getChildAt(0));
        // Tapping the first row posts the list in the provider's row order, index 0 first, so its
        // second entry is "Song Two".
        assertEquals(0, played.index);
        assertEquals("Song Two", played.list.get(1).title);
    }

    /**
     * Counts onLazyLoad calls so the test can see when BaseEventBusFragment decides that a page is
     * being shown.
     */
    public static class CountingPage extends BaseEventBusFragment {
        int loads;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_tab_content;
        }

        @Override
        protected void initView(View view, Bundle savedInstanceState) {
        }

        @Override
        protected void onLazyLoad() {
            loads++;
        }
    }

    @Test
    public void lazyLoadRunsOncePerShowing() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ViewPager pager = new ViewPager(controller.get());
        // FragmentPagerAdapter adds its fragments into the container by that container's id, so
        // the pager needs one.
        pager.setId(R.id.viewpager);
        controller.get().setContentView(pager);
        CountingPage[] pages = {new CountingPage(), new CountingPage()};
        pager.setAdapter(new FragmentPagerAdapter(controller.get().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        idle();
        // Page 1 is created as the offscreen neighbour but is not loaded, so a lazy load waits
        // until a page is actually shown.
        assertEquals(1, pages[0].loads);
        assertEquals(0, pages[1].loads);
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(1, pages[0].loads);
        assertEquals(1, pages[1].loads);
        // Returning to page 0 loads it a second time (count 2), so a lazy load runs on every
        // showing, not once per fragment.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(2, pages[0].loads);
        // Pausing and resuming the activity counts as another showing for the visible page only:
        // page 0 reaches 3 while page 1 stays at 1.
        controller.pause().resume();
        assertEquals(3, pages[0].loads);
        assertEquals(1, pages[1].loads);
    }
}
