/*
 * Holds one track's metadata, its listen and download URLs, local file details and download
 * progress, and is Serializable. Equality and hash code depend only on id. Names for the audio
 * file and the cover file are built from the title, with file-unsafe characters replaced, followed
 * by the id.
 */
package model;

import java.io.Serializable;

public class Song implements Serializable {

    public String id;
    public String title;
    public String image;
    public String artistName;
    public long artistId;
    public String duration;
    public long realduration;
    public String listenUrl;
    public String downloadUrl;
    public String location;
    public String fileName;
    public boolean isLocal;
    public int channel;
    // 1 downloading, 2 completed, 3 failed
    public int downloadStats;
    public int progress;
    public int soFarBytes;

    public Song() {
    }

    public Song(String id, String title, String image, String artistName, String duration, String location, String fileName, boolean isLocal) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.artistName = artistName;
        this.duration = duration;
        this.location = location;
        this.fileName = fileName;
        this.isLocal = isLocal;
    }

    /**
     * Example: title "A/B: C" with id "x1" gives "A_B_C_x1.mp3", because each run of listed
     * characters or whitespace becomes one underscore; a null title gives "_x1.mp3".
     */
    public String getValidFileName() {
        return validName(title) + "_" + id + ".mp3";
    }

    public String getValidCoverName() {
        return validName(title) + "_" + id + ".jpg";
    }

    private static String validName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|#%\\s]+", "_");
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        // Two songs with a null id are never equal unless they are the same object, and both hash
        // to 0.
        return id != null && id.equals(((Song) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
