/*
 * Contract for a player that takes a PlayQueue and an index, moves through it, seeks and reports
 * to registered Callbacks about completion, switching tracks, loading and play state.
 */
package app.player;

import androidx.annotation.Nullable;

import model.Song;

public interface Playback {

    boolean play();

    boolean playAt(PlayQueue playQueue, int index);

    boolean playPrevious();

    boolean playNext();

    boolean pause();

    boolean isPlaying();

    long getPosition();

    long getDuration();

    @Nullable
    Song getCurrentSong();

    boolean seekTo(int msec);

    void setPlayMode(PlayMode mode);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    interface Callback {

        void onComplete(@Nullable Song next);

        void onSwitchLast(Song last);

        void onSwitchNext(Song next);

        void onLoading(boolean loading);

        void onPlayStatusChanged(boolean isPlaying);
    }
}
