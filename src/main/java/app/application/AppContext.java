/*
 * Application subclass that keeps a static handle to itself, starts AppLovin and YTManager, then
 * fetches a SetBean on an io thread and swaps it into the shared config once the call succeeds.
 */
package app.application;

import android.app.Application;

import com.android.download.okhttp3.IApiService;
import com.android.download.okhttp3.NetworkManager;
import com.android.download.okhttp3.yt.YTManager;
import com.android.download.untils.SetBean;
import com.applovin.sdk.AppLovinSdk;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class AppContext extends Application {
    private static AppContext instance;
    /**
     * Starts as a default SetBean and is replaced from a background thread, so readers may see
     * either the default or the fetched copy.
     */
    public static SetBean config = new SetBean();
    public static AppLovinSdk appLovinSdk;

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appLovinSdk = AppLovinSdk.getInstance(this);
        YTManager.getInstance().init(this);
        // the defaults stay where the load fails
        Single.fromCallable(() -> NetworkManager.createService(IApiService.class).getAllSongs().execute().body())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> config = bean, Throwable::printStackTrace);
    }
}
