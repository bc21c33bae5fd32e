/*
 * Carries a song list and an index into it; the list starts empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class PlayListEvent {
    public List<Song> list = new ArrayList<>();
    public int index;
}
