package com.dordebex.videodownloader.videobrowse.Ads;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the remote ad settings. The base URL is the system property
 * videobrowse.ads.url, read each time a client is built.
 */
public class AdsApiClient {
    /**
     * Retrofit rejects a base URL whose path does not end in "/", so a value given through the
     * property needs the trailing slash too.
     */
    public static final String DEFAULT_URL = "https://videoapp-settings.example/";

    public static Retrofit getClient() {
        // Posting through a main-looper handler runs every Retrofit callback on the UI thread,
        // whatever thread enqueued the call.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("videobrowse.ads.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are handed to the screens on the main thread.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
