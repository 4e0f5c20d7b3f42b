/*
 * Stand-in for Facebook's AppLinkData, an ad service that can't be had here: with no Facebook
 * server there is never a deferred app link, so the handler always gets null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    private Uri targetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /**
     * Calls back synchronously with null; Facebook's SDK calls back from a background thread.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
