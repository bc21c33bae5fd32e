/*
 * Playback modes whose next() cycles LIST, LOOP, SHUFFLE, SINGLE and back to LIST.
 */
package app.player;

public enum PlayMode {
    LIST, LOOP, SHUFFLE, SINGLE;

    public PlayMode next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
