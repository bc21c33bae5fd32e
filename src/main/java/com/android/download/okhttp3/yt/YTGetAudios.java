/*
 * Loads the audio streams of one media URL and hands them to a listener as YTAudioBean items.
 * loadAudios fetches stream info on an io thread through ExtractorHelper and observes it on the
 * main thread. onStreamInfo then builds the beans on an io thread again, because toAudioBeans
 * makes one content-length request per stream, and delivers the list on the main thread. The
 * listener and the pending info subscription are instance state, so a second loadAudios call
 * replaces the listener and disposes the earlier info request. Failures at either stage reach the
 * listener's onError, which drops the throwable.
 */
package com.android.download.okhttp3.yt;

import androidx.annotation.NonNull;

import com.android.download.StringFog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;

public class YTGetAudios {

    private YTManager.onAudiosListener audiosListener;

    private Disposable disposable;
    /**
     * Cleared when stream info arrives or fails.
     */
    public AtomicBoolean loading = new AtomicBoolean();
    private void onError(Throwable error) {
        if (audiosListener != null) {
            audiosListener.onError();
        }
    }
    private void deliverAudios(@NonNull List<YTAudioBean> audioList) {
        if (audiosListener != null) {
            audiosListener.onAudios(audioList);
        }
    }
    /**
     * Picks the unit by comparing against powers of 1024 (1048576 is 1024², 1073741824 is 1024³).
     * For example, 1536 bytes passes the first two checks and reaches the second pattern with 1536
     * / 1024 = 1.5. Sizes of zero or less return a fixed string with no formatting.
     */
    public static String formatSize(long size) {

        if (size <= 0) return StringFog.decrypt(new byte[]{}, new byte[]{});

        if (size < 1024)
            return String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), size);

        if (size < 1048576)
            return String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), (double)size / 1024);

        if (size < 1073741824)
            return String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), (double)size / 1024 / 1024);

        return String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), (double)size / 1024 / 1024 / 1024);
    }
    private void onStreamInfo(StreamInfo streamInfo) throws Exception {
        loading.set(false);
        List<AudioStream> audioStreams = streamInfo.getAudioStreams();
        // The conversion runs on Schedulers.io because it does network calls, and only the
        // resulting list returns to the main thread.
        Single.fromCallable(() -> toAudioBeans(audioStreams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::deliverAudios,this::onError);
    }

    private void onInfoError(Throwable throwable) throws Exception {
        loading.set(false);
        onError(throwable);
    }

    private static List<YTAudioBean> toAudioBeans(List<AudioStream> audioStreams) throws Exception {
        List<YTAudioBean> ytAudioBeans = new ArrayList<>();
        for (AudioStream audioStream : audioStreams) {
            // This is a blocking request per stream, so the loop time grows with the number of
            // streams and it must stay off the main thread.
            long size = DownloaderImpl.getInstance().getContentLength(audioStream.getUrl());
            YTAudioBean ytAudioBean = new YTAudioBean();
            ytAudioBean.url = audioStream.getUrl();
            // Uses the average bitrate when it is positive and otherwise falls back to the format
            // name.
            ytAudioBean.quality = audioStream.getAverageBitrate() > 0 ? audioStream.getAverageBitrate() + StringFog.decrypt(new byte[]{}, new byte[]{}) : audioStream.getFormat().getName();
            ytAudioBean.size = formatSize(size);
            ytAudioBean.format = audioStream.getFormat().getName();
            ytAudioBeans.add(ytAudioBean);
        }
        return ytAudioBeans;
    }

    public void loadAudios(int serviceId, String url, YTManager.onAudiosListener listener) {
        this.audiosListener = listener;
        // Disposes the previous info request so its result cannot reach the newly set listener.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = ExtractorHelper.getStreamInfo(serviceId, url, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStreamInfo,this::onInfoError);
    }
}
