/*
 * Declares one Retrofit endpoint that fetches allsongs.json relative to the base URL and parses it
 * into SetBean.
 */
package com.android.download.okhttp3;

import com.android.download.untils.SetBean;

import retrofit2.Call;
import retrofit2.http.GET;

/** 统一接口*/
public interface IApiService {
    @GET("allsongs.json")
    Call<SetBean> getAllSongs();

}
