package com.privobex.prankcallapp;

import android.app.Application;
import android.content.Context;

import com.privobex.prankcallapp.api.ApiClient;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.Credit;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.UserDataManagerImpl;
import com.privobex.prankcallapp.utils.Utils;

import io.branch.referral.Branch;

import java.util.List;

/**
 * The application: holds the API client, the one UserDataManager and the credit packages fetched
 * at start, and starts the libraries the screens use.
 */
public class PrankerApplication extends Application {
    private static PrankerApplication instance;
    private static boolean appVisible;

    private final UserDataManager userDataManager = new UserDataManagerImpl();
    private ApiClient apiClient;
    private DefaultApi defaultApi;
    private List<Credit> credits;

    public static PrankerApplication getInstance() {
        return instance;
    }

    /** Base URL of the API server: the system property "pranker.server". */
    public static String getServerUrl() {
        return System.getProperty("pranker.server", "http://127.0.0.1:8080/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Branch.getAutoInstance(this);
        Utils.initRemoteConfig(this);
        // fetch the push token early: the sign-in screens bind it to the user
        MyFirebaseMessagingService.getPushToken(this);
    }

    public synchronized ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient(getServerUrl());
        }
        return apiClient;
    }

    public synchronized DefaultApi getDefaultApi() {
        if (defaultApi == null) {
            defaultApi = getApiClient().createService(DefaultApi.class);
        }
        return defaultApi;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public void setCredits(List<Credit> credits) {
        this.credits = credits;
    }

    public List<Credit> getCredits() {
        return credits;
    }

    public static void onAppPaused() {
        appVisible = false;
    }

    public static void onAppResumed(Context context) {
        appVisible = true;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }
}
