// Stand-in for the NewPipe extractor (not served): the service asks for a reCaptcha.
package org.schabi.newpipe.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {
    public ReCaptchaException(String message, String url) {
        super(message + " " + url);
    }
}
