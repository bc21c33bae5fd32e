/*
 * Keeps one process-wide record of song downloads. startDownload checks the URL and permission,
 * drops any earlier unfinished entry for the same song, queues a request on ThinDownloadManager
 * and files the song in taskMap under the returned id. The statusListener then handles progress,
 * completion and failure: it updates the song's state, merges the active songs into savedTasks,
 * persists that list through Constants and posts DownloadEvent objects on EventBus. On Android Q
 * and later, a finished file is copied into MediaStore on a worker thread before completion is
 * reported on the main thread.
 */
package fyy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.download.StringFog;
import com.android.download.log.FlurryUtils;
import com.android.download.okhttp3.ApiConstants;
import com.android.download.untils.Constants;
import com.android.download.untils.FileUtil;
import com.android.download.untils.ToastUtils;
import com.android.download.untils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

import filedownloader.forr.android.DefaultRetryPolicy;
import filedownloader.forr.android.DownloadRequest;
import filedownloader.forr.android.DownloadStatusListenerV1;
import filedownloader.forr.android.ThinDownloadManager;

import model.DownloadEvent;
import model.Song;
import model.TaskListEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    /**
     * Called by startDownload just before the request is queued; the instance held here is a
     * DefaultDownloadListener.
     */
    public interface DownloadListener {
        void onStart(Song bean);
    }

    /**
     * Created lazily in getInstance; volatile lets the double-checked locking publish a fully
     * built object.
     */
    private volatile static DownloadManager instance;
    // download states: 1 downloading, 2 completed, 3 failed
    private volatile Map<Integer,Song> taskMap = new HashMap<>();
    /**
     * Snapshot of taskMap's values, rebuilt after each change and used to refresh savedTasks.
     */
    private List<Song> tasks = new ArrayList<>();
    /**
     * Every known song in insertion order. Updated songs are removed and then re-added, which
     * moves them to the end; this relies on Song equality.
     */
    private List<Song> savedTasks = new ArrayList<>();

    public static String subDirName = StringFog.decrypt(new byte[]{}, new byte[]{});
    private DownloadListener downloadListener = new DefaultDownloadListener();
    private ThinDownloadManager downloadManager = new ThinDownloadManager();

    /**
     * Seeds the list from the persisted tasks when the singleton is first created.
     */
    private DownloadManager() {
        if(Constants.getDownloadTasks()!=null){
            savedTasks.addAll(Constants.getDownloadTasks());
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers a sub-folder of the app cache dir and falls back to the cache dir itself if that
     * folder can't be created. External storage is used only when getCacheDir returns null. With
     * isFullPath false, the method returns just subDirName, not the folder it resolved.
     */
    public String getDownloadDir(boolean isFullPath) {
        File downloadFolder = new File(Environment.getExternalStorageDirectory(), subDirName);
        File homeCacheDir = AppContext.getInstance().getCacheDir();
        if (homeCacheDir != null) {
            downloadFolder = new File(homeCacheDir, subDirName);
            if (!downloadFolder.exists()) {
                boolean success = downloadFolder.mkdirs();
                if (!success) {
                    downloadFolder = homeCacheDir;
                }
            }
        }
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        return isFullPath ? downloadFolder.getAbsolutePath() : subDirName;
    }

    /**
     * Starts downloading the given song after checking the permission and earlier tasks.
     *
     */
    public void startDownload(final Song bean,Activity activity) {
        if (bean == null || TextUtils.isEmpty(bean.downloadUrl)) {
            ToastUtils.show(R.string.no_url);
            return;
        }

        // Without the permission, the request is only started and the method returns. Both
        // callbacks are empty, so the user must start the download again after granting.
        if (!XXPermissions.isGranted(activity, StringFog.decrypt(new byte[]{}, new byte[]{}))) {
            ToastUtils.showToast(R.string.no_permission);
            try {
                XXPermissions.with(activity)
                        .permission(StringFog.decrypt(new byte[]{}, new byte[]{}))
                        .permission(StringFog.decrypt(new byte[]{}, new byte[]{}))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {

                            }
                        });
            }catch (Throwable e){

            }
            return;
        }

        // indexOf uses Song equality, so an equal but separate Song object is matched. A completed
        // entry (state 2) blocks a repeat. Any other state is removed, and its running request, if
        // any, is cancelled so the new request replaces it.
        int index = savedTasks.indexOf(bean);
        if(index>=0){
            Song savedBean = savedTasks.get(index);
            if(savedBean.downloadStats == 2) {
                ToastUtils.show(R.string.have_downloaded);
                return;
            }
            savedTasks.remove(index);
            // Breaking right after the remove ends the loop before the iterator is used again on
            // the changed map.
            for (Map.Entry<Integer, Song> entry : taskMap.entrySet()) {
                if (entry.getValue().equals(bean)) {
                    downloadManager.cancel(entry.getKey());
                    taskMap.remove(entry.getKey());
                    break;
                }
            }
        }

        // The target is the full download dir plus the song's valid file name.
        Uri uri = Uri.parse(getDownloadPath() + File.separator + bean.getValidFileName());
        if (uri == null) {
            ToastUtils.show(R.string.sdcard_nomounted);
            return;
        }
        String filePath = uri.getPath();
        try {
            File outFile = new File(filePath);
            // Any old file at the target is deleted so the download starts from scratch; failures
            // are ignored.
            if (outFile.exists()) {
                outFile.delete();
            }
        }catch (Throwable e){

        }

        downloadListener.onStart(bean);
        ToastUtils.show(R.string.downloading);
        final Uri downloadUri = Uri.parse(bean.downloadUrl);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(uri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext(AppContext.getInstance())
                .addCustomHeader(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        StringFog.decrypt(new byte[]{}, new byte[]{}))
                .setStatusListener(statusListener);
        // Cover caching runs separately from the audio request and is skipped when the cover file
        // already exists.
        cacheCover(bean);
        // Status callbacks look up the song in taskMap by the id that add returns.
        int downloaderId = downloadManager.add(downloadRequest);
        // location and fileName are joined again in onDownloadComplete to find the file on Android
        // Q and later.
        bean.location = getDownloadPath();
        bean.fileName = uri.getLastPathSegment();
        bean.progress = 0;
        bean.downloadStats = 1;
        taskMap.put(downloaderId, bean);
        // Re-adding the active songs moves them to the end of savedTasks, so getSavedTasks, which
        // reverses the list, shows them first. Nothing is persisted at this point.
        tasks = new ArrayList<>(taskMap.values());
        savedTasks.removeAll(tasks);
        savedTasks.addAll(tasks);
        DownloadEvent downEvent = new DownloadEvent();
        // Status 0 marks a newly started download, before any progress callback.
        downEvent.status = 0;
        downEvent.progress = 0;
        downEvent.bean = bean;
        EventBus.getDefault().post(downEvent);
    }

    /**
     * Saves the song's image into the storage dir as a 60dp by 60dp bitmap loaded through Glide;
     * nothing is done when the image is null.
     */
    private void cacheCover(Song bean){
        final File imageFile = new File(getStorageDir(), bean.getValidCoverName());
        if(imageFile.exists()){
            return;
        }
        if(bean.image!=null) {
            Glide.with(AppContext.getInstance())
                    .asBitmap()
                    .load(bean.image)
                    .into(new SimpleTarget<Bitmap>(Utils.dp2px(AppContext.getInstance(), 60.0F),
                            Utils.dp2px(AppContext.getInstance(), 60.0F)) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            saveBitmap(resource, imageFile);
                        }
                    });
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 and then broadcasts a media scan. Any exception is
     * printed, and the scan is skipped.
     */
    private void saveBitmap(Bitmap bitmap, File file){
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            scanMedia(file);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void scanMedia(File file){
        Intent scanIntent = new Intent(StringFog.decrypt(new byte[]{}, new byte[]{}));
        scanIntent.setData(Uri.fromFile(file));
        AppContext.getInstance().sendBroadcast(scanIntent);
    }

    /**
     * Creates the folder on first use and returns its absolute path. Unlike getDownloadDir, it has
     * no cache-dir fallback.
     */
    public String getStorageDir() {
        String subFolderPath = StringFog.decrypt(new byte[]{}, new byte[]{});
        File storageDir = new File(Environment.getExternalStorageDirectory(), subFolderPath);

        if(!storageDir.exists()){
            storageDir.mkdirs();
        }

        return storageDir.getAbsolutePath();
    }

    /**
     * Adds the given tasks to the saved task list, stores it and posts a task list event.
     *
     * @param list the tasks list to be added
     */
    public void addTasks(List<Song> list) {
        // Null or empty input leaves the list unchanged, saves nothing and posts no event.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Removing and then adding replaces equal entries and moves them to the end.
        savedTasks.removeAll(list);
        savedTasks.addAll(list);
        Constants.saveDownloadTasks(savedTasks);
        EventBus.getDefault().post(new TaskListEvent(2));
    }

    /**
     * Drops the song from the saved list, then cancels and forgets its active request. The list is
     * not persisted here, so the removal is stored only at the next save.
     */
    public void removeTask(Song bean) {
        if(savedTasks!=null){
            savedTasks.remove(bean);
        }

        for (Map.Entry<Integer, Song> entry : taskMap.entrySet()) {
            if (entry.getValue().equals(bean)) {
                downloadManager.cancel(entry.getKey());
                taskMap.remove(entry.getKey());
                break;
            }
        }
    }

    /**
     * @return reverse list
     */
    public ArrayList<Song> getSavedTasks() {
        if(savedTasks==null){
            return new ArrayList<>();
        }
        // The copy can be changed freely without affecting savedTasks; the most recently added or
        // updated songs come first.
        ArrayList<Song> reversed=new ArrayList<>();
        reversed.addAll(savedTasks);
        Collections.reverse(reversed);
        return reversed;
    }

    /**
     * get the full path of the download directory
     *
     */
    public String getDownloadPath() {
        return getDownloadDir(true);
    }

    public List<Song> getTaskList(){
        // Unlike getSavedTasks, this returns the live list, so callers' changes alter the
        // manager's state directly.
        return savedTasks==null?new ArrayList<>():savedTasks;
    }

    DownloadStatusListenerV1 statusListener = new DownloadStatusListenerV1() {

        @Override
        public void onDownloadComplete(final DownloadRequest request) {

            // Callbacks for ids no longer in taskMap, for example after removeTask, are ignored.
            Song savedTask = taskMap.get(request.getDownloadId());
            if(savedTask == null){
                return;
            }

            //方案10+
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                // Rebuilds the path from the location and fileName set in startDownload. If the
                // file is missing, neither completion nor failure is reported.
                String saveFilePath = savedTask.location+StringFog.decrypt(new byte[]{}, new byte[]{}) + savedTask.fileName;
                final File file = new File(saveFilePath);
                if(file.exists()){
                    // The copy runs off the callback thread; its outcome is posted back to the
                    // main looper.
                    new Thread(()-> onFileDownloaded(file, savedTask, request)).start();
                }
            }else{
                onComplete(savedTask);
            }
        }

        private void onFileDownloaded(File file, Song savedTask, final DownloadRequest request){
            // A null uri from the copy counts as a failure. On success, the song's location
            // becomes the MediaStore uri string.
            Uri uri = FileUtil.copyToMediaStore(file , file.getName());

            new Handler(Looper.getMainLooper()).post(() -> {
                if(uri!=null){
                    savedTask.location = uri.toString();
                    onComplete(savedTask);
                }else{
                    onFailed(savedTask,request);
                }
            });

        }

        private void onComplete(Song savedTask){
            savedTask.downloadStats = 2;
            tasks = new ArrayList<>(taskMap.values());
            // If removeAll throws, the saved list is cleared, so only the active songs remain
            // after addAll.
            try {
                savedTasks.removeAll(tasks);
            }catch (Exception e){
                savedTasks.clear();
            }
            savedTasks.addAll(tasks);
            Constants.saveDownloadTasks(savedTasks);

            // Songs with channel 1 leave the shared download counter and flag untouched.
            if(savedTask.channel!=1){
                ApiConstants.downloadCount--;ApiConstants.isDownloading = false;
            }

            FlurryUtils.logDownloadSuccess(savedTask.channel);
            DownloadEvent downEvent = new DownloadEvent();
            downEvent.status = 2;
            downEvent.progress = 100;
            downEvent.bean = savedTask;
            EventBus.getDefault().post(downEvent);
            Constants.hasNewDownload = true;
        }

        @Override
        public void onDownloadFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
            Song savedTask = taskMap.get(request.getDownloadId());
            if(savedTask == null){
                return;
            }
            onFailed(savedTask,request);
        }

        // The song stays in taskMap and savedTasks with state 3. startDownload refuses only state
        // 2, so a failed song can be started again.
        private void onFailed(Song savedTask, final DownloadRequest request){
            savedTask.downloadStats = 3;
            tasks = new ArrayList<>(taskMap.values());
            savedTasks.removeAll(tasks);
            savedTasks.addAll(tasks);
            Constants.saveDownloadTasks(savedTasks);
            FlurryUtils.logDownloadFailed(savedTask.channel);
            DownloadEvent downEvent = new DownloadEvent();
            downEvent.status = 3;
            downEvent.progress = 0;
            // The bean is read from taskMap again by the same request id, so it is the same song
            // as savedTask.
            downEvent.bean = taskMap.get(request.getDownloadId());
            EventBus.getDefault().post(downEvent);
        }

        @Override
        public void onDownloadProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
            if(taskMap.get(request.getDownloadId())==null){
                return;
            }
            // Only strictly higher percentages go on. For example, with stored progress 40, a
            // callback reporting 40 is dropped, and one reporting 41 is posted.
            if(progress<=taskMap.get(request.getDownloadId()).progress){
                return;
            }
            taskMap.get(request.getDownloadId()).downloadStats = 1;
            taskMap.get(request.getDownloadId()).progress = progress;
            Song savedTask = taskMap.get(request.getDownloadId());
            DownloadEvent downEvent = new DownloadEvent();
            downEvent.status = 1;
            downEvent.progress = progress;
            // soBytes is the change since the last posted update. For example, with 2,000,000
            // bytes stored and 2,500,000 now downloaded, it is 500,000. Values above
            // Integer.MAX_VALUE wrap when cast to int.
            downEvent.soBytes = (int)(downloadedBytes - savedTask.soFarBytes);
            downEvent.bean = savedTask;
            savedTask.soFarBytes = (int)downloadedBytes;
            EventBus.getDefault().post(downEvent);
        }
    };

}
