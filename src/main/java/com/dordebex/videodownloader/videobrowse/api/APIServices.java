/*
 * Declares the three Retrofit endpoints, each returning an RxJava Observable. CommonClassForAPI
 * subscribes to these on an io thread. One is a download lookup that sends the shared link as the
 * url query parameter. The other two are story calls that send a fixed User-Agent and the caller's
 * Cookie header.
 */
package com.dordebex.videodownloader.videobrowse.api;

import com.dordebex.videodownloader.videobrowse.model.TiktokModel;
import com.dordebex.videodownloader.videobrowse.model.story.ReelMediaModel;
import com.dordebex.videodownloader.videobrowse.model.story.StoryModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit calls made through CommonClassForAPI.
 */
public interface APIServices {

    /**
     * A relative path, resolved against the base URL the client was built with.
     */
    @GET("download")
    Observable<TiktokModel> callTiktokVideo(@Query("url") String url);

    @Headers("User-Agent: Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
    @GET("api/v1/feed/reels_tray/")
    Observable<StoryModel> getStoriesApi(@Header("Cookie") String cookie);

    @Headers("User-Agent: Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
    @GET("api/v1/feed/user/{id}/reel_media/")
    Observable<ReelMediaModel> getUserStoriesApi(@Path("id") String id, @Header("Cookie") String cookie);
}
