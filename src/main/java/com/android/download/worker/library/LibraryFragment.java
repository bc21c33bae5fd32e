/*
 * Shows the songs found on the device in a one-column list, with a loading indicator, an empty
 * message and a count title. When onLazyLoad runs and the permission checked here is granted, a
 * background task scans the media store. Back on the main thread, it refills the list shared with
 * the adapter and refreshes the views. The shared flag in Constants decides whether a scan runs:
 * it is cleared when a scan starts and set again when the view is destroyed, so a recreated view
 * scans again.
 */
package com.android.download.worker.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.download.StringFog;
import com.android.download.untils.Constants;
import com.android.download.untils.ToastUtils;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;
import com.wang.avi.AVLoadingIndicatorView;

import fyy.BaseEventBusFragment;

import model.Song;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseEventBusFragment {

    /**
     * The adapter receives this same list object, so the task refreshes rows by clearing and
     * refilling it in place rather than replacing it.
     */
    private ArrayList<Song> mDatas = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.alltitle)
    TextView alltitleTv;
    @BindView(R.id.aviLoad)
    AVLoadingIndicatorView loadingV;
    Unbinder unbinder;

    private LibraryAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(null); // 关闭默认动画效果
        // This one-column grid manager replaces the linear one set two lines above, so rows stack
        // in a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mAdapter = new LibraryAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the flag here makes the next lazy load, after the view is recreated, scan again
        // for the new views.
        Constants.libraryNeedsReload = true;
        unbinder.unbind();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (hasExternalStoragePermission(getActivity())) {
            // The flag is cleared before the task starts, so later lazy loads, whether during a
            // running scan or after it has finished, do not start another one.
            if (Constants.libraryNeedsReload) {
                Constants.libraryNeedsReload = false;
                showLoading();
                new MusicLoaderTask().execute();
            }
        } else {
            ToastUtils.showToast(StringFog.decrypt(new byte[]{
            },new byte[]{
            }));
        }
    }

    private boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(StringFog.decrypt(new byte[] {
        },new byte[] {
        }));
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("StaticFieldLeak")
    private class MusicLoaderTask extends AsyncTask<Void, Void, List<Song>> {
        @Override
        protected List<Song> doInBackground(Void... voids) {
            // When the fragment has no activity, the task returns an empty list instead of
            // scanning without a context.
            if (getActivity() != null) {
                return ScanSDMusic.loadSongs(getActivity());
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Song> audioDatas) {
            super.onPostExecute(audioDatas);
            try {
                if (audioDatas == null) {
                    audioDatas = new ArrayList<>();
                }
                // A result that arrives after the fragment has lost its activity is dropped, and
                // the list and views stay as they were.
                if (getActivity() == null) return;
                mDatas.clear();
                mDatas.addAll(audioDatas);

                // Bound fields are null after unbind, so these checks let a result that arrives
                // after the view is destroyed still update the list without touching views. The
                // catch below drops any other error in this step.
                if (loadingV != null) {
                    loadingV.setVisibility(View.GONE);
                    emptyTv.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                if (alltitleTv != null) {
                    // For example, 12 songs pass the text 12 into the format string taken from
                    // resources.
                    alltitleTv.setText(String.format(getString(R.string.libraycount), String.valueOf(mDatas.size())));
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Hides the empty message while loading, so it does not show under the indicator. Only the
     * task's result can show it again.
     */
    private void showLoading() {
        if (loadingV != null) {
            loadingV.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }
}
