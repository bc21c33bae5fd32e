/*
 * Ordered song list with a current index and a mode; prepare() must succeed before next() or
 * last(), which step the index and return the new song. In next() and last(), only SHUFFLE differs
 * from the other modes, and only LIST changes what hasNext reports.
 */
package app.player;

import androidx.annotation.Nullable;

import model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayQueue {

    private final List<Song> songs = new ArrayList<>();
    /**
     * setPlayingIndex does not check range; prepare and getCurrentSong handle an out-of-range
     * value.
     */
    private int playingIndex;
    private PlayMode playMode = PlayMode.LIST;
    private final Random random = new Random();

    public PlayQueue() {
    }

    public PlayQueue(List<Song> songs) {
        this.songs.addAll(songs);
    }

    public List<Song> getSongs() {
        return songs;
    }

    public int getNumOfSongs() {
        return songs.size();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public boolean prepare() {
        if (songs.isEmpty()) {
            return false;
        }
        if (playingIndex < 0 || playingIndex >= songs.size()) {
            playingIndex = 0;
        }
        return true;
    }

    @Nullable
    public Song getCurrentSong() {
        if (playingIndex < 0 || playingIndex >= songs.size()) {
            return null;
        }
        return songs.get(playingIndex);
    }

    // A finished song in LIST mode stops at the end; a tap on next wraps round.
    public boolean hasNext(boolean fromComplete) {
        if (songs.isEmpty()) {
            return false;
        }
        // With 5 songs in LIST mode at index 4, a completed song stops here, but a manual next
        // still wraps to 0.
        return !(fromComplete && playMode == PlayMode.LIST && playingIndex == songs.size() - 1);
    }

    public Song next() {
        // The caller must check hasNext first, because an empty queue makes the modulo divide by
        // zero; for example, index 4 of 5 wraps to 0.
        playingIndex = playMode == PlayMode.SHUFFLE ? randomIndex() : (playingIndex + 1) % songs.size();
        return songs.get(playingIndex);
    }

    public boolean hasLast() {
        return !songs.isEmpty();
    }

    public Song last() {
        // Adding the size keeps the result positive: index 0 of 5 gives (0-1+5)%5 = 4.
        playingIndex = playMode == PlayMode.SHUFFLE ? randomIndex() : (playingIndex - 1 + songs.size()) % songs.size();
        return songs.get(playingIndex);
    }

    private int randomIndex() {
        if (songs.size() == 1) {
            return 0;
        }
        // Drawing from size-1 values and shifting those at or above the current index never
        // repeats the current song: with 4 songs at index 2, a draw of 2 becomes 3.
        int index = random.nextInt(songs.size() - 1);
        return index >= playingIndex ? index + 1 : index;
    }
}
