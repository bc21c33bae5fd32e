// Stand-in for the NewPipe extractor (not served): the two services the app calls, by their search pages.
package org.schabi.newpipe.extractor;

public final class ServiceList {
    public static final StreamingService YouTube = new StreamingService(0, "https://www.youtube.com/results?search_query=");
    public static final StreamingService SoundCloud = new StreamingService(1, "https://soundcloud.com/search?q=");
}
