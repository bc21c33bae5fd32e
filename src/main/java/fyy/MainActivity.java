/*
 * Main screen, made of a four-page ViewPager kept in step with the bottom navigation, a floating
 * search bar that opens a song list for the query, and a player bar driven by the shared music
 * player. Playback callbacks update the title, artwork, play button and loading spinner. While
 * playing, a handler loop refreshes the seek bar every second. EventBus events either start a new
 * play queue or, for download status 2, ask for a rating. onCreate also sets up the ad units, and
 * onDestroy removes the callbacks, registrations and ads it set up.
 */
package fyy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.download.dialog.LeaveDialog;
import com.android.download.googleads.MaxBackInterstitial;
import com.android.download.googleads.MaxDownloadInterstitial;
import com.android.download.googleads.MaxOpenInterstitial;
import com.android.download.googleads.MaxRewardedAds;
import com.android.download.untils.Constants;
import com.android.download.untils.ImageHelper;
import com.android.download.untils.Timeutils;
import com.android.download.worker.library.LibraryFragment;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.MusicPlayer;
import app.player.PlayMode;
import app.player.PlayQueue;
import app.player.Playback;
import ayy.RatingManager;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import model.DownloadEvent;
import model.PlayListEvent;
import model.Song;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements Playback.Callback {

    /**
     * Index i must match pager page i; the navigation listener turns item ids into page indexes
     * through this array.
     */
    private static final int[] NAV_ITEMS = {R.id.nav_home, R.id.nav_chart, R.id.nav_search, R.id.nav_library};
    /**
     * Indexed by PlayMode ordinal, so the order here has to follow the enum's declaration order.
     */
    private static final int[] MODE_ICONS = {R.drawable.player_mode_list, R.drawable.player_mode_loop,
            R.drawable.player_mode_shuffle, R.drawable.player_mode_single};

    ViewPager mainViewpager;
    BottomNavigationView navigation;
    ImageView imageIv;
    TextView titleTv;
    TextView textViewProgress;
    AppCompatSeekBar seekBarProgress;
    TextView textViewDuration;
    ImageView playModeToggle;
    ImageView playOrPauseIv;
    MaterialProgressBar loadingV;
    ImageView lastIv;
    ImageView nextIv;
    ImageView downloadIv;
    FloatingSearchView mSearchView;

    private Unbinder unbinder;
    private final List<Fragment> mFragments = new ArrayList<>();
    private PlayMode playMode = PlayMode.LIST;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the seek bar and time labels, then posts itself again one second later until it is
     * removed from the handler.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        initPages();
        initPlayerBar();
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // Pressing search opens a song list for the typed query; clicking a suggestion
                // does nothing.
                SongListActivity.launch(MainActivity.this, currentQuery);
            }
        });
        // Pairs with unregister in onDestroy; both @Subscribe methods below run on the main
        // thread.
        EventBus.getDefault().register(this);
        MusicPlayer.getInstance().addCallback(this);
        RatingManager.getInstance().handleFirstLaunch();
        MaxRewardedAds.getInstance().initAd(this);
        MaxBackInterstitial.getInstance().loadAd(this);
        MaxDownloadInterstitial.getInstance().loadAd(this);
        // The loaded listener is set before initAd, so it is already in place when loading begins.
        MaxOpenInterstitial.getInstance().setAdLoadedListener(() -> MaxOpenInterstitial.getInstance().showWithLoading(this));
        MaxOpenInterstitial.getInstance().initAd(this);
    }

    private void initPages() {
        mFragments.add(new HomeTabsFragment());
        mFragments.add(new ChartFragment());
        mFragments.add(new SearchPage());
        mFragments.add(new LibraryFragment());
        mainViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // An offscreen limit equal to the page count keeps all four fragments alive, so switching
        // tabs does not rebuild their views.
        mainViewpager.setOffscreenPageLimit(mFragments.size());
        mainViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes the menu items are in the same order as the pages.
                navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        navigation.setOnItemSelectedListener(item -> {
            // An unknown id leaves the page unchanged; returning true still marks the item as
            // selected.
            for (int i = 0; i < NAV_ITEMS.length; i++) {
                if (NAV_ITEMS[i] == item.getItemId()) {
                    mainViewpager.setCurrentItem(i);
                }
            }
            return true;
        });
    }

    private void initPlayerBar() {
        // The icon is chosen by the mode's ordinal, starting from LIST.
        playModeToggle.setImageResource(MODE_ICONS[playMode.ordinal()]);
        playOrPauseIv.setOnClickListener(v -> {
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().play();
            }
        });
        lastIv.setOnClickListener(v -> MusicPlayer.getInstance().playPrevious());
        nextIv.setOnClickListener(v -> MusicPlayer.getInstance().playNext());
        playModeToggle.setOnClickListener(v -> {
            // The new mode goes to the player and to the icon together; a queue built later in
            // onPlayListEvent also takes it.
            playMode = playMode.next();
            MusicPlayer.getInstance().setPlayMode(playMode);
            playModeToggle.setImageResource(MODE_ICONS[playMode.ordinal()]);
        });
        downloadIv.setOnClickListener(v -> DownloadManager.getInstance().startDownload(MusicPlayer.getInstance().getCurrentSong(), this));
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic refresh during a drag, so the thumb is not moved while the
                // user holds it.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar units are milliseconds, because showProgress sets its max to the
                // player's duration, which is then shown through formatMillis.
                MusicPlayer.getInstance().seekTo(seekBar.getProgress());
                if (MusicPlayer.getInstance().isPlaying()) {
                    // The refresh restarts only while playing; when paused, the bar stays where it
                    // was dropped.
                    handler.post(progressUpdater);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListEvent(PlayListEvent event) {
        // Each event builds a new queue from the event's list with the current play mode and
        // starts playing at event.index.
        PlayQueue queue = new PlayQueue(event.list);
        queue.setPlayMode(playMode);
        MusicPlayer.getInstance().playAt(queue, event.index);
        // Shows whatever the player reports as current after playAt; showSong ignores null.
        showSong(MusicPlayer.getInstance().getCurrentSong());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        // Only status 2 asks for a rating, the same status value that Constants.getDownloadCount
        // counts.
        if (event.status == 2) {
            RatingManager.getInstance().requestRating(this);
        }
    }

    private void showSong(Song song) {
        if (song == null) {
            return;
        }
        titleTv.setText(song.title);
        ImageHelper.loadImage(imageIv, song.image, this, 48, 48);
        seekBarProgress.setProgress(0);
        // Elapsed time resets to 0:00, and the song's own duration text shows until the player
        // reports a positive duration.
        textViewProgress.setText(Timeutils.formatMillis(0));
        textViewDuration.setText(song.duration);
    }

    private void showProgress() {
        long duration = MusicPlayer.getInstance().getDuration();
        long position = MusicPlayer.getInstance().getPosition();
        // The duration is applied only when positive, so a player reporting 0 keeps the previous
        // max and label.
        if (duration > 0) {
            seekBarProgress.setMax((int) duration);
            textViewDuration.setText(Timeutils.formatMillis(duration));
        }
        seekBarProgress.setProgress((int) position);
        textViewProgress.setText(Timeutils.formatMillis(position));
    }

    @Override
    public void onComplete(Song next) {
        // A null next song means nothing follows, so the player bar switches to the stopped state,
        // the same way as for a pause.
        if (next == null) {
            onPlayStatusChanged(false);
        }
    }

    @Override
    public void onSwitchLast(Song last) {
        showSong(last);
    }

    @Override
    public void onSwitchNext(Song next) {
        showSong(next);
    }

    @Override
    public void onLoading(boolean loading) {
        loadingV.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        playOrPauseIv.setImageResource(isPlaying ? R.drawable.player_pause : R.drawable.player_play);
        // Removing first stops repeated playing notifications from stacking several refresh loops.
        handler.removeCallbacks(progressUpdater);
        if (isPlaying) {
            handler.post(progressUpdater);
        }
    }

    @Override
    public void onBackPressed() {
        LeaveDialog dialog = new LeaveDialog();
        // The exit dialog gets the number of stored tasks with status 2.
        dialog.setcount(Constants.getDownloadCount());
        dialog.setOnSelectListner(new LeaveDialog.OnexitListner() {
            @Override
            public void onRateClick() {
                RatingManager.getInstance().shareApp(MainActivity.this);
            }

            @Override
            public void onExitClick() {
                // Only the dialog's exit choice finishes the activity; super.onBackPressed is
                // never called.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), LeaveDialog.class.getSimpleName());
        // The back interstitial is tried on every back press, together with the dialog.
        MaxBackInterstitial.getInstance().tryShowAd();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh loop, so the handler keeps no reference to the destroyed activity
        // through the anonymous runnable.
        handler.removeCallbacks(progressUpdater);
        MusicPlayer.getInstance().removeCallback(this);
        EventBus.getDefault().unregister(this);
        MaxBackInterstitial.getInstance().destroy();
        MaxDownloadInterstitial.getInstance().destroy();
        MaxOpenInterstitial.getInstance().destroyAd();
        // Unbinding happens before super.onDestroy.
        unbinder.unbind();
        super.onDestroy();
    }
}
