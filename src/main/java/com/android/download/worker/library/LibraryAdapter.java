/*
 * Shows a list of songs as rows with cover, title, artist and duration, and starts playback from
 * the tapped row. The adapter keeps a reference to the list it is given, not a copy, so a caller
 * that changes that list and then notifies the adapter sees the rows change. Each row's holder
 * gets its views through the generated binding class, and binding fills those views from the song
 * at the row's position.
 */
package com.android.download.worker.library;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.download.untils.ImageHelper;
import com.bumptech.glide.Glide;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.player.MusicPlayer;

import model.Song;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity mContext;
    private ArrayList<Song> mDatas = new ArrayList<>();

    public LibraryAdapter(FragmentActivity context, ArrayList<Song> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is ever bound from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        Song item = mDatas.get(position);
        myHolder.titleTv.setText(item.title);
        myHolder.artistTv.setText(item.artistName);
        // Rows are recycled, so both branches set visibility: without the GONE branch, a row
        // reused from a song that had a duration would keep showing the old text.
        if (!TextUtils.isEmpty(item.getDuration())) {
            myHolder.durationTv.setText(item.getDuration());
            myHolder.durationTv.setVisibility(View.VISIBLE);
        } else {
            myHolder.durationTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getImage())) {
            ImageHelper.loadImage(myHolder.imageIv, item.getImage(), mContext, 60, 60);
        } else {
            // Clearing the image request first stops a pending load, started for an earlier song
            // on this recycled view, from replacing the placeholder.
            Glide.with(mContext).clear(myHolder.imageIv);
            myHolder.imageIv.setImageResource(R.drawable.bg_song_cover);
        }
        // The position is stored on the row view and read back in the click handler. The player
        // then receives the whole list plus the index of the tapped song.
        myHolder.itemView.setTag(position);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                playMusic(mDatas, position);
            }
        });
    }

    private void playMusic(ArrayList<Song> songs, int position) {
        MusicPlayer.playList(songs, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_library, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_iv)
        ImageView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.artist_tv)
        TextView artistTv;
        @BindView(R.id.duration_tv)
        TextView durationTv;
        @BindView(R.id.play_iv)
        ImageView playIv;

        public MyHolder(View view) {
            super(view);
            // Binding runs the generated binding class, which fills the five view fields before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, view);
        }
    }
}
