package model;

public class DownloadEvent {
    // 0 started, 1 progress, 2 completed, 3 failed
    public int status;
    public int progress;
    public int soBytes;
    public Song bean;
}
