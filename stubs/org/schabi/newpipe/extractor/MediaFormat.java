// Stand-in for the NewPipe extractor (not served): a stream's format.
package org.schabi.newpipe.extractor;

public class MediaFormat {
    private String name;

    public String getName() {
        return name;
    }
}
