/*
 * Tests the checks in startDownload and the task list of the DownloadManager singleton, using a
 * local server that answers any path with 3 bytes. The test object subscribes itself to the
 * default EventBus to collect the status of each DownloadEvent, and reads toasts after pumping the
 * main looper. Each test uses its own song ids, because the manager is shared.
 */
package fyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.download.untils.Constants;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.DownloadEvent;
import model.Song;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final List<DownloadEvent> events = new ArrayList<>();
    private HttpServer server;
    private Activity activity;
    private final DownloadManager manager = DownloadManager.getInstance();

    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[]{1, 2, 3});
            ex.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering adds this object's @Subscribe method to the default bus; tearDown
        // unregisters it so later tests do not deliver events into this list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    private Song song(String id) {
        Song song = new Song(id, "Song " + id, null, "Artist", "1:00", null, null, false);
        // The download URL is built from the id, so each song has its own path on the local
        // server.
        song.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id + ".mp3";
        return song;
    }

    private void assertToast(int resId) {
        // Idling first lets a toast posted to the main thread be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startDownloadWarnsAsksThenQueuesTheSong() throws Exception {
        Song song = song("1");
        // With no download URL the request stops at the no_url toast.
        song.downloadUrl = null;
        manager.startDownload(song, activity);
        assertToast(R.string.no_url);

        song = song("2");
        // Without the permission, the manager shows no_permission and starts the system permission
        // request.
        manager.startDownload(song, activity);
        assertToast(R.string.no_permission);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // the permission's name is a hidden string
        shadowOf(activity.getApplication()).grantPermissions("");
        manager.startDownload(song, activity);
        assertToast(R.string.downloading);
        // The first event has status 0, and the song is stored at index 0 of the saved tasks.
        assertEquals(0, events.get(0).status);
        assertSame(song, manager.getSavedTasks().get(0));
        // Waits up to 250 rounds of 20 ms for a second event.
        for (int i = 0; i < 250 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the request's custom header name is a hidden string too: the server refuses it
        assertEquals(3, events.get(events.size() - 1).status);
        // The final status of 3 is also saved on the stored copy of the song.
        List<Song> saved = Constants.getDownloadTasks();
        assertEquals(3, saved.get(saved.indexOf(song)).downloadStats);
    }

    @Test
    public void downloadedSongWarnsAndRemovedTaskIsCancelled() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("");
        Song done = song("3");
        done.downloadStats = 2;
        manager.addTasks(Collections.singletonList(done));
        // A fresh Song with the same id as a stored task in state 2 is refused with the
        // have_downloaded toast.
        manager.startDownload(song("3"), activity);
        assertToast(R.string.have_downloaded);

        Song running = song("4");
        manager.startDownload(running, activity);
        // The task is removed right after it starts. After 300 ms only the first event has
        // arrived, and the song is gone from the saved tasks.
        manager.removeTask(running);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertFalse(manager.getSavedTasks().contains(running));
    }
}
