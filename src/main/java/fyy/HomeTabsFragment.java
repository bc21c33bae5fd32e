/*
 * Shows two TabContentFragment pages, created with arguments 0 and 1, in a ViewPager linked to a
 * SegmentTabLayout so that the segment control and the pager stay in step. initView binds the
 * views through ButterKnife. initDatas builds the adapter and attaches the pager to the tab
 * layout, and initListener switches pages when a segment is chosen. Both methods use the bound
 * views, so initView must have run first. onDestroyView releases those bindings.
 */
package fyy;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import widget.SegmentTabLayout;

import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsFragment extends BaseEventBusFragment {


    private  FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.scv)
    SegmentTabLayout scv;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private void initViewPages(){
        // Clearing first stops a repeated call from appending duplicate pages.
        mFragments.clear();
        mFragments.add(TabContentFragment.newInstance(0));
        mFragments.add(TabContentFragment.newInstance(1));
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        viewpager.setAdapter(mAdapter);
        // Keeps every page alive off screen. With two pages the limit is 2, so neither tab's
        // fragment is torn down when switching.
        viewpager.setOffscreenPageLimit(mAdapter.getCount());
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        initViewPages();
        scv.setViewPager(viewpager);
    }
    @Override
    protected void initListener() {
        scv.setOnSegmentChangedListener(new SegmentTabLayout.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int position) {
                // Guarded because unbind sets viewpager to null, and a segment change could still
                // arrive after that.
                if (viewpager!=null){
                    viewpager.setCurrentItem(position);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in initView so the destroyed view is not held.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allnew;
    }
    @Override
    protected boolean isStartEventBus() {
        return true;
    }
}
