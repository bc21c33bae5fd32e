/*
 * Plain mutable settings fields; pipeua defaults to an empty string, the others to Java defaults.
 */
package com.android.download.untils;

public class SetBean {
    public boolean good;
    public String webappurl;
    public boolean ad;
    public int dl_pop;
    public int jamAppVersion;
    public String pipeua = "";
    public int rewardpop;
}
