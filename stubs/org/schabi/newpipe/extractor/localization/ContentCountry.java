// Stand-in for the NewPipe extractor (not served): the preferred country (the service is not rebuilt, so it is not sent).
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {
    public ContentCountry(String countryCode) {
    }
}
