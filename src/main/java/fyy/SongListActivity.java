/*
 * Shows search results for one keyword. launch stores the keyword in the intent as both the search
 * key and the title. onCreate binds the views, sets the title, wraps the list and its state views
 * in a SongAdapter, shows the spinner and asks YTManager to search with the adapter as listener.
 * The adapter's callbacks then end the loading state and fill the list.
 */
package fyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.download.okhttp3.yt.YTManager;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SongListActivity extends AppCompatActivity {

    /**
     * Intent extra keys; launch fills both with the same keyword.
     */
    static final String EXTRA_KEY = "key";
    static final String EXTRA_TITLE = "title";

    RecyclerView mRecyclerView;
    TextView errorTv;
    TextView emptyTv;
    AVLoadingIndicatorView loadingV;
    SongAdapter mAdapter;

    public static void launch(Activity activity, String keyword) {
        activity.startActivity(new Intent(activity, SongListActivity.class)
                .putExtra(EXTRA_KEY, keyword).putExtra(EXTRA_TITLE, keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.list_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        // The adapter must exist before showLoading and load, because it is the search listener
        // that later ends the loading state.
        mAdapter = new SongAdapter(mRecyclerView, loadingV, emptyTv, errorTv);
        mAdapter.showLoading();
        load(getIntent().getStringExtra(EXTRA_KEY));
    }

    protected void load(String keyword) {
        YTManager.getInstance().searchMusic(keyword, mAdapter);
    }
}
