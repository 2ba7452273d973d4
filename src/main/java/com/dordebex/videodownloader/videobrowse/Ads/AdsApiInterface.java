/*
 * Retrofit service with one GET for a JSON file, whose body comes back as an untyped Object.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdsApiInterface {

    @GET("SexyVideoDownloader.json")
    Call<Object> getId();
}
