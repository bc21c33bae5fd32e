/*
 * Reads the device's audio entries from the media store and turns each row into a Song. loadSongs
 * queries without an extra filter through queryAudio and queryMusic, which supply a base selection
 * and a sort order. parseCursor then reads each row's columns by position and looks up album art
 * for each song with a second query. A failed query ends in a null cursor, which parsing turns
 * into an empty list.
 */
package com.android.download.worker.library;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.download.StringFog;
import com.android.download.untils.Timeutils;

import model.Song;

import java.io.File;
import java.util.ArrayList;

public class ScanSDMusic {
    public static ArrayList<Song> loadSongs(Context context) {
        return parseCursor(context, queryAudio(context, null, null));
    }

    private static Cursor queryMusic(Context context, String selection, String[] selectionArgs, String orderBy) {
        try {
            StringBuilder selectionBuilder = new StringBuilder(StringFog.decrypt(new byte[] {
            },new byte[] {
            }));
            // An extra selection is appended after a joining fragment; with a null or empty
            // selection, only the base condition applies.
            if (!TextUtils.isEmpty(selection)) {
                selectionBuilder.append(StringFog.decrypt(new byte[] {
                },new byte[] {
                }));
                selectionBuilder.append(selection);
            }
            // Any failure here, such as a security exception from the provider, is swallowed and
            // reaches the caller as a null cursor.
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {}, selectionBuilder.toString(), selectionArgs, orderBy);
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Builds a content URI from the albums table path and the given id, then returns the first
     * column of the first row. Calls are serialized on the class lock. It returns null when there
     * is no cursor or no row, and an empty string when anything throws, so callers can see either
     * value.
     */
    private static synchronized String getAlbumArt(Context context, String albumId) {
        try {
            String albumUri = StringFog.decrypt(new byte[] {
            },new byte[] {
            }) + MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath() + StringFog.decrypt(new byte[] {
            },new byte[] {
            }) + albumId;
            String[] projection = new String[] {};
            Uri uri = Uri.parse(albumUri);
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String albumArt = null;
            if (cursor == null) {
                return null;
            }
            // Both counts are checked, so column 0 is never read from an empty result or a result
            // with no columns.
            if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                cursor.moveToNext();
                albumArt = cursor.getString(0);
            }
            cursor.close();
            return albumArt;
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static ArrayList<Song> parseCursor(Context context, Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // For an empty cursor, moveToFirst returns false and the loop is skipped, giving an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);

                // Duration is divided by 1000 with integer division before formatting, so 215500
                // becomes 215.
                int duration = cursor.getInt(4);
                int size = cursor.getInt(5);
                int albumId = cursor.getInt(6);
                long orderId = cursor.getLong(7);
                String path = cursor.getString(8);
                long createTime = cursor.getLong(9);
                try {
                    String localPath = path;
                    // From Android Q on, the song points to a content URI built from its id
                    // instead of the file path. The file name still comes from the path in both
                    // cases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        localPath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                    }
                    // Album art is looked up with the value read from column 7. A row that throws
                    // while its Song is built is logged and skipped, so one bad entry does not
                    // stop the scan.
                    Song song = new Song(String.valueOf(id), title, getAlbumArt(context, String.valueOf(orderId)), artist, Timeutils.formatDuration(duration / 1000), localPath, new File(path).getName(), true);
                    songs.add(song);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows; a null cursor just yields the empty
        // list.
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    public static Cursor queryAudio(Context context, String selection, String[] selectionArgs) {
        return queryMusic(context, selection, selectionArgs,StringFog.decrypt(new byte[] {
        },new byte[] {
        }));
    }
}
