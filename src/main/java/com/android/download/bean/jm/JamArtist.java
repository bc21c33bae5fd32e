/*
 * Plain data holder for an artist's numeric id and name.
 */
package com.android.download.bean.jm;

public class JamArtist {
    public long id;
    public String name;
}
