/*
 * Stand-in for the AppsFlyer attribution library's attribution of a link, an attribution service
 * that can't be had here: a link is attributed by its own query parameters.
 */
package com.appsflyer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

final class q {

    interface e {
        void ॱ(Map<String, String> attribution);

        void ˋ(String error);
    }

    // Hands the link's query parameters to the callback, or fails when it has none.
    static void attribute(Uri link, e callback) {
        Map<String, String> attribution = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            attribution.put(name, link.getQueryParameter(name));
        }
        if (attribution.isEmpty()) {
            callback.ˋ("No attribution parameters in " + link);
        } else {
            callback.ॱ(attribution);
        }
    }
}
