/*
 * Song list screen filled from a playlist picked by key. launch puts the key and title into the
 * intent, and load looks the key up in the manager's config map and loads that playlist into the
 * adapter.
 */
package fyy;

import android.app.Activity;
import android.content.Intent;

import com.android.download.okhttp3.yt.YTManager;

public class ChartActivity extends SongListActivity {

    public static void launch(Activity activity, String key, String title) {
        activity.startActivity(new Intent(activity, ChartActivity.class)
                .putExtra(EXTRA_KEY, key).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void load(String key) {
        YTManager.getInstance().loadPrefixedPlaylist(YTManager.getInstance().configMap.get(key), mAdapter);
    }
}
