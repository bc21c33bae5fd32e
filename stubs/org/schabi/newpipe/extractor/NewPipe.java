// Stand-in for the NewPipe extractor (not served): the downloader every getInfo sends its request through, and the services.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public class NewPipe {
    private static Downloader downloader;

    /**
     * Localization and country are dropped here; NewPipe stores them as its preferred defaults.
     */
    public static void init(Downloader d, Localization localization, ContentCountry contentCountry) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static StreamingService getService(int serviceId) throws ExtractionException {
        for (StreamingService service : new StreamingService[]{ServiceList.YouTube, ServiceList.SoundCloud}) {
            if (service.getServiceId() == serviceId) {
                return service;
            }
        }
        throw new ExtractionException("No service with id " + serviceId);
    }
}
