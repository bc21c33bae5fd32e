/*
 * Shows a screen of chart and mood entries and, when one is tapped, opens ChartActivity with the
 * matching YTManager chart constant and the tapped view's text. The base fragment supplies the
 * layout through getLayoutId and calls initView, where ButterKnife binds the views and the click
 * handler. onDestroyView releases that binding, so the two calls pair up once for each view
 * lifecycle.
 */
package fyy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.download.okhttp3.yt.YTManager;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends BaseEventBusFragment {

    private FragmentPagerAdapter mAdpter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Handle returned by ButterKnife.bind in initView; onDestroyView releases it so the bound
     * views are not held after the view is gone.
     */
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first;
    }

    @Override
    protected boolean isStartEventBus() {
        return true;
    }

    @Override
    protected void initDatas() {
        super.initDatas();

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on initView having run for this view; before that, unbinder is still null.
        unbinder.unbind();
    }

    /**
     * Each of the nine ids maps to one YTManager constant. Every case casts the clicked view to
     * TextView, so each id must belong to a TextView or a subclass in the layout. The displayed
     * text is forwarded unchanged to ChartActivity.launch.
     */
    @OnClick({R.id.top100golobal, R.id.top100us, R.id.toprock50, R.id.new20, R.id.newweek, R.id.new50
            , R.id.moodeasy, R.id.moodevening, R.id.moodmelody})
    public void onViewClicked(View view) {
        // Only the ids listed in the annotation reach this switch, so no default branch is needed.
        switch (view.getId()) {
            case R.id.top100golobal:
                ChartActivity.launch(getActivity(), YTManager.TOP_100_GLOBAL,
                        ((TextView) view).getText().toString());
                break;
            case R.id.top100us:
                ChartActivity.launch(getActivity(), YTManager.TOP_100_US,
                        ((TextView) view).getText().toString());
                break;
            case R.id.toprock50:
                ChartActivity.launch(getActivity(), YTManager.TOP_ROCK_50,
                        ((TextView) view).getText().toString());
                break;
            case R.id.new20:
                ChartActivity.launch(getActivity(), YTManager.NEW_20,
                        ((TextView) view).getText().toString());
                break;
            case R.id.newweek:
                ChartActivity.launch(getActivity(), YTManager.NEW_WEEK,
                        ((TextView) view).getText().toString());
                break;
            case R.id.new50:
                ChartActivity.launch(getActivity(), YTManager.NEW_50,
                        ((TextView) view).getText().toString());
                break;
            case R.id.moodeasy:
                ChartActivity.launch(getActivity(), YTManager.MOOD_EASY,
                        ((TextView) view).getText().toString());
                break;
            case R.id.moodevening:
                ChartActivity.launch(getActivity(), YTManager.MOOD_EVENING,
                        ((TextView) view).getText().toString());
                break;
            case R.id.moodmelody:
                ChartActivity.launch(getActivity(), YTManager.MOOD_MELODY,
                        ((TextView) view).getText().toString());
                break;
        }
    }

}
