/*
 * Mutable holder for a count and a finished flag, with no logic of its own.
 */
package ayy;

public class RatingState {
    public int currentCount;
    public boolean isFinish;
}
