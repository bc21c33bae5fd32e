/*
 * Download listener that reacts only to a download starting, by calling tryShowAd on the shared
 * download interstitial.
 */
package fyy;

import com.android.download.googleads.MaxDownloadInterstitial;

import model.Song;

public class DefaultDownloadListener implements DownloadManager.DownloadListener {

    @Override
    public void onStart(Song bean) {
        MaxDownloadInterstitial.getInstance().tryShowAd();
    }
}
