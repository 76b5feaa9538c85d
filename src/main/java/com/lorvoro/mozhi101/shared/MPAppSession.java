/*
 * Application subclass that lazily creates, then keeps, one instance of each shared service for
 * the process. Getters build their dependencies through the other getters. The first call to
 * getEventTracker, for example, also creates the RemoteConfigHelper, AppPreferences and Analytics
 * it needs, and later calls reuse them all. Activities reach it through getSession.
 */
package com.lorvoro.mozhi101.shared;

import android.app.Activity;
import android.app.Application;

import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.AppConfig;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.EventTracker;
import com.lorvoro.mozhi101.app.RemoteConfigHelper;
import com.lorvoro.mozhi101.app.billing.BillingManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MPAppSession extends Application {
    private AppConfig appConfig;
    private AppPreferences appPreferences;
    private RemoteConfigHelper remoteConfigHelper;
    private EventTracker eventTracker;
    private BillingManager billingManager;
    private Analytics analyticsLogger;

    /**
     * The cast succeeds only when the app's application class is this one.
     */
    public static MPAppSession fromApplication(Application application) {
        return (MPAppSession) application;
    }

    public static MPAppSession getSession(Activity activity) {
        return fromApplication(activity.getApplication());
    }

    public EventTracker getEventTracker() {
        if (this.eventTracker == null) {
            this.eventTracker = new EventTracker(getApplicationContext(), getRemoteConfigHelper(), getAppPreferences());
        }
        return this.eventTracker;
    }

    public BillingManager getBillingManager() {
        if (this.billingManager == null) {
            this.billingManager = new BillingManager(getApplicationContext(), getAnalyticsLogger());
        }
        return this.billingManager;
    }

    public RemoteConfigHelper getRemoteConfigHelper() {
        if (this.remoteConfigHelper == null) {
            // Needs the analytics logger, which every other service reaches directly or through
            // this helper, so on a fresh session the logger is the first object any getter
            // creates.
            this.remoteConfigHelper = new RemoteConfigHelper(getAnalyticsLogger());
        }
        return this.remoteConfigHelper;
    }

    public AppPreferences getAppPreferences() {
        if (this.appPreferences == null) {
            this.appPreferences = new AppPreferences(getApplicationContext(), getRemoteConfigHelper());
        }
        return this.appPreferences;
    }

    public Analytics getAnalyticsLogger() {
        if (this.analyticsLogger == null) {
            this.analyticsLogger = new Analytics(FirebaseAnalytics.getInstance(getApplicationContext()));
        }
        return this.analyticsLogger;
    }

    public AppConfig getAppConfig() {
        if (this.appConfig == null) {
            this.appConfig = new AppConfig(getApplicationContext(), getRemoteConfigHelper(), getAnalyticsLogger());
        }
        return this.appConfig;
    }
}
