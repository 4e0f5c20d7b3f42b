/*
 * Stand-in for the AppsFlyer attribution library, an attribution service that can't be had here:
 * only the members this app calls. It attributes the launching link by the link's own query
 * parameters (see q). It has no anonymous class, as javac would name one AppsFlyerLib$3.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    // The conversion listener that init was given.
    static AppsFlyerConversionListener ˏॱ;

    private Runnable pendingDeepLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        ˏॱ = listener;
        if (pendingDeepLink != null) {
            pendingDeepLink.run();
            pendingDeepLink = null;
        }
    }

    /**
     * An empty body in this stub; the real library's startTracking begins reporting the app's
     * sessions to the attribution service.
     */
    public void startTracking(Application application) {
    }

    /**
     * Takes the activity intent's link and attributes it once init has set the listener: its
     * parameters (the link itself under "link") go to AppsFlyerLib$3 with the link's attribution.
     */
    public void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent().getData();
        if (link == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("link", link.toString());
        q.e callback = new AppsFlyerLib$3(this, params, new WeakReference<>(activity));
        pendingDeepLink = () -> q.attribute(link, callback);
    }

    static void access$5800(Map<String, String> params) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(params);
        }
    }

    static void access$4600(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
