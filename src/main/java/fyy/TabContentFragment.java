/*
 * A tab page listing songs from one of two sources, chosen by the integer type argument. Type 0
 * requests 50 tracks from JamApi starting at offset 0, and any other type loads a playlist through
 * YTManager. The request starts lazily when the page is shown. It runs at most once while the page
 * holds songs or is still loading, because onLazyLoad returns early in either case.
 */
package fyy;

import android.os.Bundle;
import android.view.View;

import com.android.download.okhttp3.JamApi;
import com.android.download.okhttp3.yt.YTManager;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

public class TabContentFragment extends BaseEventBusFragment {

    private static final String ARG_TYPE = "type";

    SongAdapter mAdapter;

    /**
     * The type is stored in the arguments so it survives fragment recreation; onLazyLoad reads it
     * without a null check, so pages are expected to be created through this method.
     */
    public static TabContentFragment newInstance(int type) {
        TabContentFragment fragment = new TabContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_content;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // A new adapter is built with each view, so the loaded list and the once-only guard belong
        // to that view's lifetime.
        mAdapter = new SongAdapter(view.findViewById(R.id.rv), view.findViewById(R.id.aviLoad),
                view.findViewById(R.id.empty_tv), view.findViewById(R.id.error_tv));
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Skips a repeat load when rows exist or the spinner is still showing, for example when
        // the page becomes visible again.
        if (!mAdapter.songs.isEmpty() || mAdapter.isLoading()) {
            return;
        }
        mAdapter.showLoading();
        if (getArguments().getInt(ARG_TYPE) == 0) {
            try {
                new JamApi().loadTracks(0, 50, mAdapter);
            } catch (Exception e) {
                // If loadTracks throws before returning, onEmpty(false) hides the spinner and
                // shows the error view.
                mAdapter.onEmpty(false);
            }
        } else {
            YTManager.getInstance().loadPlaylist(mAdapter);
        }
    }
}
