/*
 * Merges attribution results into a shared parameter map, then stores that map as JSON and passes
 * it on to AppsFlyerLib; on failure, when ˏॱ is set, it stores the unmerged map before reporting
 * the error.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements q.e {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˊ;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map params, WeakReference contextRef) {
        this.ˋ = appsFlyerLib;
        this.ॱ = params;
        this.ˊ = contextRef;
    }

    @Override
    public final void ॱ(Map<String, String> attribution) {
        Iterator iterator = attribution.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Incoming keys overwrite same-named entries, and the shared map is changed in place.
            this.ॱ.put(key, attribution.get(key));
        }

        // Stored before the handoff, so the saved JSON includes the merged attribution.
        this.ˎ(this.ॱ);
        AppsFlyerLib.access$5800(this.ॱ);
    }

    @Override
    public final void ˋ(String error) {
        // When ˏॱ is null, nothing is stored or reported.
        if (AppsFlyerLib.ˏॱ != null) {
            this.ˎ(this.ॱ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(error);
        }

    }

    // Stores the collected parameters as JSON under "deeplinkAttribution" while the context is alive.
    private void ˎ(Map<String, String> data) {
        if (this.ˊ.get() != null) {
            // For example, a map {a=1} becomes the string {"a":"1"}.
            String json = (new JSONObject(data)).toString();
            AppsFlyerLib.access$4600((Context) this.ˊ.get(), "deeplinkAttribution", json);
        }

    }
}
