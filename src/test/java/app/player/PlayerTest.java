/*
 * Robolectric tests of the main screen and the player. They cover bottom navigation across four
 * pages, the play bar following playList and next and previous, the play-mode cycle, pause and
 * seek behaviour on a short stream written to a temp directory, PlayQueue rules for each mode, the
 * floating search key and the back button's leave dialog. Tests that start MainActivity keep the
 * controller so tearDown can pause, stop and destroy it. The player singleton is released after
 * every test so its state does not carry into the next one.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.download.dialog.LeaveDialog;
import com.android.download.worker.library.LibraryFragment;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import fyy.ChartFragment;
import fyy.HomeTabsFragment;
import fyy.MainActivity;
import fyy.SearchPage;
import fyy.SongListActivity;
import model.Song;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Stays null in tests that never start the activity, which tearDown checks.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup drives the activity through create, start and resume, and idling then runs the
        // main-looper tasks posted during startup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Song> songs(int n) {
        // Builds songs with ids id0, id1 and so on, titles "Song 0", "Song 1", and a non-empty
        // file URI in the temp directory as the listen URL, so playback starts without any stream
        // fetch.
        List<Song> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Song song = new Song("id" + i, "Song " + i, null, "Artist", "3:00", null, null, false);
            song.listenUrl = new File(System.getProperty("java.io.tmpdir"), "missing" + i + ".mp3").toURI().toString();
            list.add(song);
        }
        return list;
    }

    // a one-second HLS stream of silent MP3 frames, which the player plays for real
    private static String hlsStream() throws IOException {
        // Writes 40 blocks of 417 bytes, each starting with the same four header bytes and
        // zero-filled after them, as one segment file. The playlist lists that one segment with a
        // one-second duration and an end tag, and the playlist's file URI is returned.
        File dir = Files.createTempDirectory("hls").toFile();
        byte[] frames = new byte[417 * 40];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = 0x64;
        }
        Files.write(new File(dir, "a.mp3").toPath(), frames);
        File playlist = new File(dir, "a.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\na.mp3\n#EXT-X-ENDLIST\n".getBytes());
        return playlist.toURI().toString();
    }

    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds, each moving the main-looper clock 20 ms and sleeping 5 ms of real
        // time so player threads can progress; that is about 10 s of looper time. It returns the
        // final check so callers can assert on it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    private static boolean shows(ImageView view, int drawable) {
        // Drawables loaded from the same resource share one constant state, so comparing the
        // states tells which resource the view currently shows.
        return view.getDrawable().getConstantState() == ContextCompat.getDrawable(view.getContext(), drawable).getConstantState();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MusicPlayer.getInstance().release();
    }

    @Test
    public void mainActivityReachesItsFourPagesFromTheBottomNavigation() {
        MainActivity activity = start();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int[] items = {R.id.nav_home, R.id.nav_chart, R.id.nav_search, R.id.nav_library};
        Class<?>[] pages = {HomeTabsFragment.class, ChartFragment.class, SearchPage.class, LibraryFragment.class};
        // Walks the items from last to first; for each it checks the pager index, the fragment
        // class at that index, and that the page is resumed and reports itself visible.
        for (int i = items.length - 1; i >= 0; i--) {
            navigation.setSelectedItemId(items[i]);
            idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertSame(pages[i], page.getClass());
            assertTrue(page.isResumed() && page.getUserVisibleHint());
        }
    }

    @Test
    public void playListStartsTheChosenSongAndTheBarFollows() {
        MainActivity activity = start();
        List<Song> list = songs(3);
        // Starts the third of three songs; the bar's title should follow, and its loading view
        // should show right after the start.
        MusicPlayer.playList(list, 2);
        idle();
        assertSame(list.get(2), MusicPlayer.getInstance().getCurrentSong());
        assertEquals("Song 2", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_v).getVisibility());

        ImageView next = activity.findViewById(R.id.next_iv);
        // From the last song in the starting mode, next wraps to the first song, and last goes
        // back to the third.
        next.performClick();
        assertSame(list.get(0), MusicPlayer.getInstance().getCurrentSong());
        activity.findViewById(R.id.last_iv).performClick();
        assertEquals("Song 2", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // LIST: the last song ends and nothing follows; the button shows play again
        ImageView playOrPause = activity.findViewById(R.id.play_or_pause_iv);
        // Giving the song a realduration of 1000 makes the seek to 5000 land past its end.
        list.get(2).realduration = 1000;
        // Reports ready straight to the activity, the way the player would once it is ready.
        activity.onPlayStatusChanged(true); // as the player reports once ready
        assertTrue(MusicPlayer.getInstance().seekTo(5000));
        assertSame(list.get(2), MusicPlayer.getInstance().getCurrentSong());
        // In LIST mode the end of the last song keeps it current and switches the button back to
        // play.
        assertTrue(shows(playOrPause, R.drawable.player_play));

        // the toggle cycles LIST -> LOOP -> SHUFFLE -> SINGLE; SINGLE plays the ended song again
        ImageView toggle = activity.findViewById(R.id.play_mode_toggle);
        toggle.performClick();
        assertTrue(shows(toggle, R.drawable.player_mode_loop));
        // Two more clicks move from LOOP through SHUFFLE to SINGLE.
        toggle.performClick();
        toggle.performClick();
        assertTrue(shows(toggle, R.drawable.player_mode_single));
        assertTrue(MusicPlayer.getInstance().seekTo(5000));
        assertSame(list.get(2), MusicPlayer.getInstance().getCurrentSong());
        // A fourth click completes the cycle back to LIST.
        toggle.performClick();
        assertTrue(shows(toggle, R.drawable.player_mode_list));

        // An empty list is ignored, and the current song stays the same.
        MusicPlayer.playList(new ArrayList<>(), 0);
        assertSame(list.get(2), MusicPlayer.getInstance().getCurrentSong());
    }

    @Test
    public void pausedSongStaysPausedAndTheNextSongPlaysAfterAnEnd() throws Exception {
        MainActivity activity = start();
        List<Song> list = songs(3);
        String stream = hlsStream();
        // All three songs share the one real stream, so each can actually finish.
        for (Song song : list) song.listenUrl = stream;
        MusicPlayer player = MusicPlayer.getInstance();
        ImageView playOrPause = activity.findViewById(R.id.play_or_pause_iv);
        MusicPlayer.playList(list, 0);
        assertTrue(runUntil(player::isPlaying));
        assertTrue(shows(playOrPause, R.drawable.player_pause));

        // A one-element array so the anonymous callback can count the ready reports (onLoading
        // with false).
        int[] ready = {0};
        player.addCallback(new Playback.Callback() {
            public void onComplete(Song next) { }
            public void onSwitchLast(Song last) { }
            public void onSwitchNext(Song next) { }
            public void onLoading(boolean loading) { if (!loading) ready[0]++; }
            public void onPlayStatusChanged(boolean isPlaying) { }
        });
        // paused, a seek makes the player ready again: it stays paused
        playOrPause.performClick();
        assertTrue(player.seekTo(500));
        // Waits for exactly one ready report after the seek, then checks that playback stayed
        // paused.
        assertTrue(runUntil(() -> ready[0] == 1));
        assertFalse(player.isPlaying());
        assertTrue(shows(playOrPause, R.drawable.player_play));

        // paused, a seek past the end plays the next song
        assertTrue(player.seekTo(5000));
        // The next song's realduration becoming positive is taken as the sign that it has been
        // loaded.
        assertTrue(runUntil(() -> list.get(1).realduration > 0));
        assertSame(list.get(1), player.getCurrentSong());

        // paused and resumed, the song's end plays the next one
        assertTrue(runUntil(player::isPlaying));
        // Pauses and resumes in turn; the end of the song must still move on to the third song.
        playOrPause.performClick();
        playOrPause.performClick();
        assertTrue(runUntil(() -> list.get(2).realduration > 0));
        assertSame(list.get(2), player.getCurrentSong());
    }

    @Test
    public void queueFollowsTheRuleOfEachMode() {
        // An empty queue cannot prepare, has no current song, and playAt refuses it.
        assertFalse(new PlayQueue().prepare());
        assertNull(new PlayQueue().getCurrentSong());
        assertFalse(MusicPlayer.getInstance().playAt(new PlayQueue(), 0));

        List<Song> list = songs(3);
        PlayQueue queue = new PlayQueue(list);
        queue.setPlayingIndex(2);
        // At index 2 of 3 in the default mode, hasNext(true) is false while hasNext(false) is
        // true; next wraps to index 0 and last from there returns to index 2.
        assertFalse(queue.hasNext(true));
        assertTrue(queue.hasNext(false));
        assertSame(list.get(0), queue.next());
        assertSame(list.get(2), queue.last());

        queue.setPlayMode(PlayMode.LOOP);
        // In LOOP mode from index 2, hasNext(true) holds and next gives index 0 and then index 1.
        assertTrue(queue.hasNext(true));
        assertSame(list.get(0), queue.next());
        assertSame(list.get(1), queue.next());

        queue.setPlayMode(PlayMode.SHUFFLE);
        // In SHUFFLE, twenty steps alternating next and last must each pick a song other than the
        // current one, which with three songs rules out repeating a song.
        for (int i = 0; i < 20; i++) {
            int before = queue.getPlayingIndex();
            assertNotEquals(list.get(before), i % 2 == 0 ? queue.next() : queue.last());
        }
        // The mode cycle order that the play-mode toggle button follows.
        assertEquals(Arrays.asList(PlayMode.LOOP, PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LIST),
                Arrays.asList(PlayMode.LIST.next(), PlayMode.LOOP.next(), PlayMode.SHUFFLE.next(), PlayMode.SINGLE.next()));
    }

    @Test
    public void floatingSearchKeyOpensSongListForTheQuery() {
        MainActivity activity = start();
        FloatingSearchView searchView = activity.findViewById(R.id.floating_search_view);
        searchView.setSearchText("blues");
        View input = searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        // Enter is sent to the search view's inner text field, which should start
        // SongListActivity.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
        // A loose check that the query appears somewhere in the intent extras.
        assertTrue(intent.getExtras().toString().contains("blues"));
    }

    @Test
    public void backShowsLeaveDialogAndExitFinishes() {
        MainActivity activity = start();
        // Back shows LeaveDialog under its simple class name as tag, and its exit row finishes the
        // activity.
        activity.onBackPressed();
        idle();
        LeaveDialog dialog = (LeaveDialog) activity.getSupportFragmentManager().findFragmentByTag(LeaveDialog.class.getSimpleName());
        assertTrue(dialog.isVisible());
        dialog.getDialog().findViewById(R.id.exittv).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
