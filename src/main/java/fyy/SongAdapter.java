/*
 * Backs a RecyclerView with a growing list of Song rows and is the listener for two loaders:
 * YTManager searches report through onResults, onError and onComplete, and JamApi through
 * onSuccess and onEmpty. Every callback ends in showResult, which hides the spinner, appends any
 * items and sets the error and empty views. Tapping a row plays the whole list from that row. A
 * song without a listen URL first has its audio streams fetched, and the first stream's URL is
 * stored as both its listen and download URL before playing.
 */
package fyy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.download.okhttp3.JamApi;
import com.android.download.okhttp3.yt.YTAudioBean;
import com.android.download.okhttp3.yt.YTManager;
import com.android.download.untils.ImageHelper;
import com.android.download.untils.Timeutils;
import com.android.download.untils.ToastUtils;
import com.bumptech.glide.Glide;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.player.MusicPlayer;

import model.Song;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** The song list of SongListActivity and TabContentFragment, showing its loading, empty and error states. */
class SongAdapter extends RecyclerView.Adapter<SongAdapter.Holder> implements YTManager.onSearchListener, JamApi.JamCallback {

    /**
     * Package-visible so TabContentFragment can tell whether the page already has data; results
     * are only appended and never cleared here.
     */
    final ArrayList<Song> songs = new ArrayList<>();
    private final AVLoadingIndicatorView loadingV;
    private final View emptyTv;
    private final View errorTv;

    /**
     * The adapter installs itself and a vertical layout manager on the view, so callers only need
     * to construct it.
     */
    SongAdapter(RecyclerView rv, AVLoadingIndicatorView loadingV, View emptyTv, View errorTv) {
        this.loadingV = loadingV;
        this.emptyTv = emptyTv;
        this.errorTv = errorTv;
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(this);
    }

    /**
     * The spinner's visibility is the loading flag: showLoading sets it and showResult clears it,
     * and TabContentFragment checks it so it does not start a second request.
     */
    boolean isLoading() {
        return loadingV.getVisibility() == View.VISIBLE;
    }

    void showLoading() {
        emptyTv.setVisibility(View.GONE);
        errorTv.setVisibility(View.GONE);
        loadingV.show();
    }

    /**
     * A null items list means no new rows, as on completion or failure. failed shows the error
     * view and hides the empty view. The empty view shows only when the load did not fail and
     * nothing has accumulated, so an onComplete after a batch of results hides both views.
     */
    private void showResult(List<Song> items, boolean failed) {
        loadingV.hide();
        if (items != null) {
            songs.addAll(items);
            notifyDataSetChanged();
        }
        errorTv.setVisibility(failed ? View.VISIBLE : View.GONE);
        emptyTv.setVisibility(!failed && songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResults(List<StreamInfoItem> items) {
        List<Song> list = new ArrayList<>();
        for (StreamInfoItem item : items) {
            // The stream URL becomes the Song id, which play passes to fetchAudios and which
            // Song.equals compares. The listen and download URLs start unset, so the first tap on
            // such a row always fetches.
            list.add(new Song(item.getUrl(), item.getName(), item.getThumbnailUrl(), item.getUploaderName(),
                    Timeutils.formatDuration(item.getDuration()), null, null, false));
        }
        showResult(list, false);
    }

    @Override
    public void onError() {
        showResult(null, true);
    }

    @Override
    public void onComplete() {
        showResult(null, false);
    }

    @Override
    public void onSuccess(List<Song> items) {
        showResult(items, false);
    }

    @Override
    public void onEmpty(boolean empty) {
        // onEmpty(true) passes failed=false and shows the empty view when no songs are held;
        // onEmpty(false) shows the error view instead.
        showResult(null, !empty);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Song song = songs.get(position);
        holder.titleTv.setText(song.title);
        holder.artistTv.setText(song.artistName);
        holder.durationTv.setText(song.getDuration());
        if (!TextUtils.isEmpty(song.getImage())) {
            ImageHelper.loadImage(holder.imageIv, song.getImage(), holder.itemView.getContext(), 60, 60);
        } else {
            // Clearing Glide before setting the placeholder stops an image load still pending for
            // a recycled row from replacing the placeholder later.
            Glide.with(holder.itemView.getContext()).clear(holder.imageIv);
            holder.imageIv.setImageResource(R.drawable.bg_song_cover);
        }
        // The position is read when the click happens rather than when the row was bound, so a row
        // that has moved since binding still plays the right song.
        holder.itemView.setOnClickListener(v -> play(holder.getAdapterPosition()));
    }

    private void play(int position) {
        Song song = songs.get(position);
        // A song that already has a listen URL plays at once without a network fetch.
        if (!TextUtils.isEmpty(song.getListenUrl())) {
            MusicPlayer.playList(songs, position);
            return;
        }
        YTManager.getInstance().fetchAudios(song.id, new YTManager.onAudiosListener() {
            @Override
            public void onAudios(List<YTAudioBean> items) {
                // An empty stream list takes the same path as a failed fetch and shows the
                // play-failed toast.
                if (items.isEmpty()) {
                    onError();
                    return;
                }
                song.setListenUrl(items.get(0).url);
                song.setDownloadUrl(items.get(0).url);
                // The player gets the adapter's own list, with the tapped song now carrying the
                // fetched URL.
                MusicPlayer.playList(songs, position);
            }

            @Override
            public void onError() {
                ToastUtils.showToast(R.string.play_failed);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageIv;
        final TextView titleTv;
        final TextView artistTv;
        final TextView durationTv;

        Holder(View view) {
            super(view);
            imageIv = view.findViewById(R.id.image_iv);
            titleTv = view.findViewById(R.id.title_tv);
            artistTv = view.findViewById(R.id.artist_tv);
            durationTv = view.findViewById(R.id.duration_tv);
        }
    }
}
