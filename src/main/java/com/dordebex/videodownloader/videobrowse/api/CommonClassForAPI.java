package com.dordebex.videodownloader.videobrowse.api;

import android.content.Context;

import com.dordebex.videodownloader.videobrowse.model.TiktokModel;
import com.dordebex.videodownloader.videobrowse.model.story.ReelMediaModel;
import com.dordebex.videodownloader.videobrowse.model.story.StoryModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's API calls; each result is handed to the caller's observer on the main thread.
 */
public class CommonClassForAPI {
    private static CommonClassForAPI mInstance;

    /**
     * The context is not used. One instance is made on the first call and then reused.
     */
    public static CommonClassForAPI getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonClassForAPI();
        }
        return mInstance;
    }

    /**
     * The base URL is read each time a client is built, so the setting can change at run time.
     */
    static APIServices service(String property, String defaultUrl) {
        // Retrofit requires the base URL, default or from the property, to end in "/" for these
        // relative paths to resolve.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(property, defaultUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIServices.class);
    }

    /**
     * Subscribes a fresh subscriber that hands each callback on to the caller's observer, so a
     * screen may pass the same observer again.
     */
    private static <T> void subscribe(Observable<T> call, DisposableObserver<T> observer) {
        // The request runs on the io scheduler and all three callbacks arrive on the main thread,
        // so observers may touch views.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer::onNext, observer::onError, observer::onComplete);
    }

    /**
     * Asks the download API for the video behind a Moj or MX TakaTak link.
     */
    public void callTiktokVideo(final DisposableObserver<TiktokModel> observer, String link) {
        // The system property videobrowse.api.url, when set, replaces the default address.
        subscribe(service("videobrowse.api.url", "https://videoapp-api.example/").callTiktokVideo(link), observer);
    }

    /**
     * Asks Instagram for the story tray of the signed-in user, with the saved cookie.
     */
    public void callStoriesTray(final DisposableObserver<StoryModel> observer, String cookie) {
        // Both Instagram calls read the same property, videobrowse.instagram.url.
        subscribe(service("videobrowse.instagram.url", "https://i.instagram.com/").getStoriesApi(cookie), observer);
    }

    /**
     * Asks Instagram for the stories of one user of the tray, with the saved cookie.
     */
    public void callUserStories(final DisposableObserver<ReelMediaModel> observer, String userId, String cookie) {
        subscribe(service("videobrowse.instagram.url", "https://i.instagram.com/").getUserStoriesApi(userId, cookie), observer);
    }
}
