// Stand-in for the NewPipe extractor (not served): the preferred language (the service is not rebuilt, so it is not sent).
package org.schabi.newpipe.extractor.localization;

public class Localization {
    public static Localization fromLocalizationCode(String localizationCode) {
        return new Localization();
    }
}
