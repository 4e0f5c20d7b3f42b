/*
 * Calls AppsFlyerLib$3 directly, with a one-entry parameter map and a weak reference to the app,
 * and invokes ˋ with an error. It then checks what lands in the appsflyer-data preferences and
 * what reaches the listener set on AppsFlyerLib.ˏॱ.
 */
package com.appsflyer

import android.content.Context
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppsFlyerLibTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read afresh on each use; null means nothing was stored.
     */
    private val stored get() = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", null)

    private fun fail(error: String) =
        `AppsFlyerLib$3`(AppsFlyerLib.getInstance(), mutableMapOf("link" to "promo://x"), WeakReference(app)).ˋ(error)

    @Test
    fun aFailureStoresTheUnmergedParametersAndTellsTheListenerOnlyWhenOneIsSet() {
        // With no listener, the failure must leave nothing stored.
        AppsFlyerLib.ˏॱ = null
        fail("no attribution")
        assertNull(stored)

        val failures = mutableListOf<String>()
        AppsFlyerLib.ˏॱ = object : AppsFlyerConversionListener {
            override fun onInstallConversionDataLoaded(conversionData: Map<String, String>) = Unit
            override fun onInstallConversionFailure(errorMessage: String) = Unit
            override fun onAppOpenAttribution(conversionData: Map<String, String>) = Unit
            override fun onAttributionFailure(errorMessage: String) { failures += errorMessage }
        }
        fail("no attribution")
        // The stored JSON holds only the link entry, with its slashes escaped as org.json writes
        // them.
        assertEquals("""{"link":"promo:\/\/x"}""", stored)
        assertEquals(listOf("no attribution"), failures)
    }
}
