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
        return ScanSDMusic.parseCursor(context, ScanSDMusic.queryAudio(context, null, null));
    }

    private static Cursor queryMusic(Context context, String selection, String[] selectionArgs, String orderBy) {
        try {
            StringBuilder selectionBuilder = new StringBuilder(StringFog.decrypt(new byte[] {
            },new byte[] {
            }));
            if (!TextUtils.isEmpty(selection)) {
                selectionBuilder.append(StringFog.decrypt(new byte[] {
                },new byte[] {
                }));
                selectionBuilder.append(selection);
            }
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {}, selectionBuilder.toString(), selectionArgs, orderBy);
        } catch (Throwable ignore) {
        }
        return null;
    }

    private static synchronized String getAlbumArt(Context context, String album_id) {
        try {
            String mUriAlbums = StringFog.decrypt(new byte[] {
            },new byte[] {
            }) + MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath() + StringFog.decrypt(new byte[] {
            },new byte[] {
            }) + album_id;
            String[] projection = new String[] {};
            Uri uri = Uri.parse(mUriAlbums);
            Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
            String album_art = null;
            if (cur == null) {
                return null;
            }
            if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
                cur.moveToNext();
                album_art = cur.getString(0);
            }
            cur.close();
            return album_art;
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static ArrayList<Song> parseCursor(Context context, Cursor cursor) {
        ArrayList<Song> mAudioDatas = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);

                int duration = cursor.getInt(4);
                int size = cursor.getInt(5);
                int albumId = cursor.getInt(6);
                long order_id = cursor.getLong(7);
                String path = cursor.getString(8);
                long create_time = cursor.getLong(9);
                try {
                    String localPath = path;
                    if (Build.VERSION.SDK_INT >= 29) {
                        localPath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                    }
                    Song audioData = new Song(String.valueOf(id), title, getAlbumArt(context, String.valueOf(order_id)), artist, Timeutils.formatDuration(duration / 1000), localPath, new File(path).getName(), true);
                    mAudioDatas.add(audioData);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return mAudioDatas;
    }

    public static Cursor queryAudio(Context context, String path, String[] externParams) {
        return queryMusic(context, path, externParams,StringFog.decrypt(new byte[] {
        },new byte[] {
        }));
    }
}
