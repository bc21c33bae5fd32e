/*
 * Plays songs from a PlayQueue through one ExoPlayer held by a lazily created singleton, and
 * reports progress to registered callbacks. Callers move through the queue with playAt, playNext
 * or playPrevious. play() then builds a media source from a local file, a content uri or the
 * song's listen url and prepares the player. The player's state listener calls back into onReady
 * and onPlaybackEnded, which send loading, status, switch and completion events to the callbacks.
 * The static helpers playList and playSong never touch the player; they only post a PlayListEvent
 * on the default EventBus.
 */
package app.player;

import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.download.StringFog;
import com.android.download.okhttp3.ApiServiceManager;
import com.android.download.untils.ToastUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

import model.PlayListEvent;
import model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicPlayer implements Playback {
    private static final String TAG = StringFog.decode(new byte[]{},
            new byte[]{});

    private PlayQueue playQueue;
    /**
     * Callbacks are notified in the order they were registered. Duplicates are kept, so a callback
     * added twice receives every event twice.
     */
    private List<Callback> callbacks = new ArrayList<>(2);
    private SimpleExoPlayer player;
    private int playbackState = Player.STATE_IDLE;
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile MusicPlayer instance;
    /**
     * Shared by every source that createMediaSource builds, HLS and progressive alike, so all
     * requests carry the same user agent.
     */
    private DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(AppContext.getInstance(), ApiServiceManager.getUserAgent());
    /**
     * Set only by a successful pause(). It makes the next play() resume the prepared source
     * instead of reloading the song. Navigation methods clear it first so that they load a fresh
     * source.
     */
    private boolean paused;


    private MusicPlayer() {

        player = new SimpleExoPlayer.Builder(AppContext.getInstance()).build();
        player.addAnalyticsListener(new EventLogger(null, StringFog.decode(new byte[]{},
                new byte[]{})));
        // Maps ExoPlayer state changes onto this class's own handlers: READY goes to onReady,
        // BUFFERING shows loading, and ENDED advances the queue.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    onReady();
                } else if (state == Player.STATE_BUFFERING) {
                    notifyLoading(true);
                } else if (state == Player.STATE_ENDED) {
                    onPlaybackEnded();
                }
                // Stored after the handlers run, so inside onReady or onPlaybackEnded this field
                // still holds the previous state.
                playbackState = state;
            }


            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlayerError(@androidx.annotation.NonNull PlaybackException error) {

            }

        });

        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // Passing true lets ExoPlayer request and give up audio focus by itself.
        player.setAudioAttributes(audioAttributes, true);

        playQueue = new PlayQueue();
    }

    /**
     * Runs on every READY transition, including those after a seek. It ends the loading indicator
     * and reports status from playWhenReady rather than from isPlaying. It also stores the real
     * duration that seekTo later uses as its bound.
     */
    private void onReady() {
        notifyLoading(false);
        notifyPlayStatus(player.getPlayWhenReady());
        playQueue.getCurrentSong().realduration = player.getDuration();
    }

    /**
     * In LIST mode on the last song, for example index 4 of 5 songs, nothing more plays and
     * notifyComplete receives null. SINGLE mode replays the current song. Any other case advances
     * only when hasNext(true) allows it.
     */
    private void onPlaybackEnded() {
        paused = false;
        Song song = null;
        if (playQueue.getPlayMode() == PlayMode.LIST && playQueue.getPlayingIndex() == playQueue.getNumOfSongs() - 1) {
            // last song of the list: nothing more to play
        } else if (playQueue.getPlayMode() == PlayMode.SINGLE) {
            song = playQueue.getCurrentSong();
            play();
        } else if (playQueue.hasNext(true)) {
            song = playQueue.next();
            notifySwitchNext(song);
            play();
        }
        notifyComplete(song);
    }

    /**
     * Ignores null or empty lists. The songs are copied into the event, so later changes to the
     * caller's list do not reach the subscriber.
     */
    public static void playList(List<Song> songs, int index) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        PlayListEvent event = new PlayListEvent();
        event.list.addAll(songs);
        event.index = index;
        EventBus.getDefault().post(event);
        ToastUtils.show(R.string.playing);
    }

    /**
     * The argument is the song that starts next, or null when playback stops.
     */
    private void notifyComplete(Song next) {
        for (Callback callback : callbacks) {
            callback.onComplete(next);
        }
    }

    private void notifySwitchLast(Song song) {
        for (Callback callback : callbacks) {
            callback.onSwitchLast(song);
        }
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }


    private void notifyLoading(boolean loading) {
        for (Callback callback : callbacks) {
            callback.onLoading(loading);
        }
    }

    /**
     * Chooses an HLS source when the lowercased url contains the StringFog-decoded marker, and a
     * progressive source otherwise.
     */
    private MediaSource createMediaSource(String url) {
        if (url.toLowerCase().contains(StringFog.decode(new byte[]{},
                new byte[]{}))) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
    }


    /**
     * Unlike playList, there is no null check here, and the event's index is left at its default.
     */
    public static void playSong(Song song) {
        PlayListEvent event = new PlayListEvent();
        event.list.add(song);
        EventBus.getDefault().post(event);
        ToastUtils.show(R.string.playing);
    }

    private void notifyPlayStatus(boolean isPlaying) {
        for (Callback callback : callbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }

    private void notifySwitchNext(Song song) {
        for (Callback callback : callbacks) {
            callback.onSwitchNext(song);
        }
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    @Override
    public boolean pause() {
        // Acts only while audio is actually playing. During buffering or after a pause it returns
        // false and leaves paused unchanged.
        if (player.isPlaying()) {
            player.setPlayWhenReady(false);
            paused = true;
            notifyPlayStatus(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean play() {
        // Resume path: it reuses the source that is already prepared and skips the queue entirely.
        if (paused) {
            paused = false;
            player.setPlayWhenReady(true);
            notifyPlayStatus(true);
            return true;
        }
        if (!playQueue.prepare()) {
            return false;
        }
        Song song = playQueue.getCurrentSong();
        try {
            MediaSource mediaSource = null;
            // Stops any current playback before a new source is prepared for the current song.
            player.stop();
            // A downloaded or local song with a location is tried first. On Android Q and later, a
            // location starting with the decoded prefix is treated as a content uri, and it counts
            // as present only if a file descriptor opens. Otherwise the file at fileName inside
            // the location directory is checked. If either check fails, the song streams from its
            // listen url.
            if ((song.downloadStats == 2 || song.isLocal) && !TextUtils.isEmpty(song.location)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (song.location.startsWith(StringFog.decode(new byte[]{},
                            new byte[]{}))) {
                        // the stored uri is only used if it can still be opened
                        boolean exists = true;
                        try {
                            Uri uri = Uri.parse(song.location);
                            ParcelFileDescriptor fileDescriptor = AppContext.getInstance().getContentResolver().openFileDescriptor(uri, StringFog.decode(new byte[]{}, new byte[]{}));
                            fileDescriptor.close();
                        } catch (Exception e) {
                            exists = false;
                        }
                        if (exists) {
                            mediaSource = createMediaSource(song.location);
                        } else {
                            mediaSource = createMediaSource(song.getListenUrl());
                        }
                    } else {
                        File file = new File(song.location, song.fileName);
                        if (file.exists()) {
                            mediaSource = createMediaSource(file.getAbsolutePath());
                        } else {
                            mediaSource = createMediaSource(song.getListenUrl());
                        }
                    }
                } else {
                    File file = new File(song.location, song.fileName);
                    if (file.exists()) {
                        mediaSource = createMediaSource(file.getAbsolutePath());
                    } else {
                        mediaSource = createMediaSource(song.getListenUrl());
                    }
                }
            } else {
                mediaSource = createMediaSource(song.getListenUrl());
            }
            // Loading starts here; onReady clears it once the player reaches READY.
            notifyLoading(true);

            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, StringFog.decode(new byte[]{},
                    new byte[]{}), e);
            notifyPlayStatus(false);
            return false;
        }
    }


    @Override
    public boolean seekTo(int msec) {
        // A seek needs the realduration that onReady recorded, so it returns false until the song
        // has become ready once.
        if (playQueue.getSongs().isEmpty()) {
            return false;
        }
        Song currentSong = playQueue.getCurrentSong();
        if (currentSong != null && currentSong.realduration > 0) {
            // A target at or past the end finishes the song. For example, with realduration 180000
            // and msec 180000, the end-of-song path runs as if playback had ended naturally.
            if (currentSong.realduration <= msec) {
                onPlaybackEnded();
            } else {
                player.seekTo(msec);
            }
            return true;
        }
        return false;
    }

    @Override
    public long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean playPrevious() {
        // Cleared so that play() loads the new current song rather than resuming the old one.
        paused = false;
        if (playQueue.hasLast()) {
            Song song = playQueue.last();
            // play() runs before the callbacks hear of the switch, the reverse of the order used
            // in onPlaybackEnded.
            play();
            notifySwitchLast(song);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Song getCurrentSong() {
        return playQueue.getCurrentSong();
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean playNext() {
        paused = false;
        // Passing false to hasNext, unlike the automatic advance in onPlaybackEnded, may let the
        // queue apply a different rule for a manual skip.
        if (playQueue.hasNext(false)) {
            Song song = playQueue.next();
            play();
            notifySwitchNext(song);
            return true;
        }
        return false;
    }

    public void setPlayQueue(PlayQueue playQueue) {
        // A null queue becomes a fresh empty PlayQueue, so later calls that read the current queue
        // still find an object.
        if (playQueue != null) {
            this.playQueue = playQueue;
        } else {
            this.playQueue = new PlayQueue();
        }
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        playQueue.setPlayMode(mode);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void release() {
        // After release this object must not be used again. Clearing instance makes the next
        // getInstance build a new player and queue.
        playQueue = null;
        player.stop();
        player.clearMediaItems();
        player.release();
        player = null;
        instance = null;
    }


    @Override
    public boolean playAt(PlayQueue playQueue, int index) {
        // The index is checked against the queue passed in, before that queue replaces the current
        // one. The queue's playing index is set first, so play() loads that song.
        if (playQueue == null || index < 0 || index >= playQueue.getNumOfSongs()) {
            return false;
        }
        paused = false;
        playQueue.setPlayingIndex(index);
        setPlayQueue(playQueue);
        return play();
    }

}
