/*
 * Base fragment that inflates a layout from a subclass id. Once the view exists it runs initView,
 * initDatas and initListener in that order. onLazyLoad fires while the fragment is visible to the
 * user, either from onResume or from a visibility hint once the view is created and resumed.
 * Subclasses that return true from isStartEventBus stay registered with the default EventBus from
 * onCreate to onDestroy.
 */
package fyy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import model.TaskListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseEventBusFragment extends Fragment {

    private boolean viewCreated;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected void initDatas() {
    }

    protected void initListener() {
    }

    protected void onLazyLoad() {
    }

    /**
     * Must return the same value in onCreate and in onDestroy, since registration and
     * unregistration each check it.
     */
    protected boolean isStartEventBus() {
        return false;
    }

    @Subscribe
    public void onTaskListEvent(TaskListEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStartEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initDatas();
        initListener();
        // Set only after the init steps finish, so a hint that arrives during them does not start
        // loading.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The viewCreated and isResumed checks keep a hint that comes before the view exists, or
        // while paused, from loading; onResume covers that case later.
        if (isVisibleToUser && viewCreated && isResumed()) {
            onLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while visible, so onLazyLoad can fire many times and must cope with
        // repeats.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so a later visibility hint does not load into a
        // destroyed view.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isStartEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
