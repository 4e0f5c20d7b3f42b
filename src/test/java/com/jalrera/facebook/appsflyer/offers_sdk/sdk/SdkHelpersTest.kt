/*
 * Checks SDK helpers that must not fail: the inspire message's choice of language, SdkApiHelper
 * calls against a closed port, and the typed preference readers when a key holds another type.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.content.Context
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkHelpersTest {

    @Test
    fun theInspireMessageIsInTheDeviceLanguageOrElseEnglish() {
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMAN)
            assertTrue(InspireRepository.getDefaultMessage() in InspireRepository.inspireList.map { it["DE"] })
            Locale.setDefault(Locale.JAPANESE)
            // Japanese has no entry, so the English message is used.
            assertTrue(InspireRepository.getDefaultMessage() in InspireRepository.inspireList.map { it["EN"] })
        } finally {
            // Locale's default is JVM-wide, so it is put back for the tests that follow.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun anUnreachableServerGivesNoReferralAndAnEmptyNotification() = runBlocking {
        val port = TestServer().use { it.port }
        SdkApiHelper.initWithIPandPort("127.0.0.1", port, false)
        assertNull(SdkApiHelper.getReferalUrl("friend", "1"))
        assertEquals("", SdkApiHelper.getNotification("1"))
    }

    @Test
    fun aValueOfAnotherTypeGivesTheDefault() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        // Plain SharedPreferences getters throw ClassCastException on such mismatches; these
        // helpers return the default instead.
        prefs.edit().putInt("offerID", 7).putString("LAST_NOTIFICATION", "x").putString("NOTIFICATION_ID", "x").commit()
        assertEquals("", prefs.getPrefsString("", "offerID"))
        assertEquals(5L, prefs.getPrefsLong(5L, "LAST_NOTIFICATION"))
        assertEquals(2, prefs.getPrefsInt(2, "NOTIFICATION_ID"))
    }
}
