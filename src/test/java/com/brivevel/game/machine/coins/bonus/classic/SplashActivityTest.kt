/*
 * Runs SplashActivity against a TestServer that answers /getReferralUrl with an offer or with
 * none. It then inspects the intent the splash started, the server's request log and the
 * package-named preferences. The cases are the no-link path to the game, the three places a link
 * can come from, a link wrapped in af_dp, a start with a stored sub and offer, and repeated links
 * in one start.
 */
package com.brivevel.game.machine.coins.bonus.classic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrera.facebook.appsflyer.offers_sdk.R
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.AddsSdkActivity
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.SdkApiHelper
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.SdkOfferRepository
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.TestServer
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.runFor
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.waitUntil
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The SDK keeps subID and offerID here; each Robolectric test starts with these preferences
     * empty.
     */
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    /**
     * The offer URL is only compared with the started intent's extra; the offer screen itself is
     * never launched in these tests.
     */
    private val offerFound = mapOf("/getReferralUrl" to """{"url":"http://127.0.0.1:9/offer","topic":"Bonus"}""")
    /**
     * An empty url and topic mean the server has no offer.
     */
    private val noOffer = mapOf("/getReferralUrl" to """{"url":"","topic":""}""")
    /**
     * Thread-safe, since the handler runs on whichever thread threw.
     */
    private val crashes = CopyOnWriteArrayList<Throwable>()

    // A view touched off the main thread would crash the app.
    @Before
    fun catchCrashes() = Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }

    @After
    fun noCrash() {
        // Removed before the assertion, so a failing test still puts the default handler back for
        // the next one.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(listOf<Throwable>(), crashes)
    }

    private fun launch(intent: Intent, server: TestServer): SplashActivity {
        // The server address is set after create, which runs SplashActivity's initialise with the
        // resource address, and before start.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent.setClass(app, SplashActivity::class.java)).create()
        SdkApiHelper.initWithIPandPort("127.0.0.1", server.port, false)
        return controller.start().resume().visible().get()
    }

    private fun link(link: String) = Intent().setData(Uri.parse(link))

    @Test
    fun withNoLinkTheLoadingScreenShowsThenTheGameOpens() = TestServer().use { server ->
        val activity = launch(Intent(), server)
        val background = activity.findViewById<ImageView>(R.id.mainBackground).drawable
        assertEquals(R.drawable.loading_background, shadowOf(background).createdFromResId)
        assertTrue(activity.findViewById<View>(R.id.progressBar).isShown)
        assertTrue(activity.findViewById<TextView>(R.id.inspire).run { isShown && text.isNotEmpty() })
        // The loading screen must still be up after 3 seconds, and the game must open within
        // waitUntil's 10.
        runFor(3000)
        assertTrue(!activity.isFinishing)
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOfferLinkOpensTheOfferPage() = TestServer(offerFound).use { server ->
        val activity = launch(link("promo://friend42?offerID=1"), server)
        waitUntil { activity.isFinishing }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AddsSdkActivity::class.java.name, started.component!!.className)
        assertEquals("http://127.0.0.1:9/offer", started.getStringExtra("adsUrl"))
        assertTrue(started.getStringExtra("inspire_text")!!.isNotEmpty())
        // TestServer logs the form body after the path, so this is a single POST carrying both
        // fields.
        assertTrue("POST /getReferralUrl af_sub1=friend42&offerID=1" in server.requests)
        assertEquals("friend42", prefs.getString("subID", null))
        assertEquals("1", prefs.getString("offerID", null))
    }

    @Test
    fun theLinkMayComeAsAnAfDpExtraOrAnAppLinkTarget() = TestServer(offerFound).use { server ->
        val viaExtra = Intent().putExtra("AF_DP", "promo://extra?offerID=2")
        val viaAppLink = Intent().putExtra("al_applink_data", Bundle().apply { putString("target_url", "promo://applink?offerID=3") })
        for ((intent, request) in listOf(viaExtra to "af_sub1=extra&offerID=2", viaAppLink to "af_sub1=applink&offerID=3")) {
            // Without clearing, the second launch would find the first launch's stored subID and
            // offerID, which a start uses at once.
            prefs.edit().clear().commit()
            val activity = launch(intent, server)
            waitUntil { activity.isFinishing }
            assertTrue("POST /getReferralUrl $request" in server.requests)
        }
    }

    @Test
    fun anAfDpInTheAttributionGoesThroughTheAttributionLibrary() = TestServer(offerFound).use { server ->
        val activity = launch(link("promo://campaign?af_dp=" + Uri.encode("promo://friend5?offerID=1")), server)
        waitUntil { activity.isFinishing }
        assertEquals(AddsSdkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("friend5", prefs.getString("subID", null))
        // Defaulting to an empty object makes a missing entry fail on getString, naming the key.
        val stored = JSONObject(app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", "{}")!!)
        assertEquals("promo://friend5?offerID=1", stored.getString("af_dp"))
        assertTrue(stored.getString("link").startsWith("promo://campaign"))
    }

    @Test
    fun aLaterStartPingsAndUsesTheStoredOfferAtOnce() = TestServer(noOffer).use { server ->
        prefs.edit().putString("subID", "friend7").putString("offerID", "2").commit()
        val startedAt = System.currentTimeMillis()
        val activity = launch(Intent(), server)
        waitUntil { activity.isFinishing }
        // Under 3 seconds: with a stored sub and offer, the start skips the loading wait that the
        // no-link test measures.
        assertTrue(System.currentTimeMillis() - startedAt < 3000)
        // Sorted so the check holds whichever of the two requests arrives first.
        assertEquals(listOf("GET /ping", "POST /getReferralUrl af_sub1=friend7&offerID=2"), server.requests.sorted())
        // With no URL back, the offer's own text shows.
        assertEquals(SdkOfferRepository.getDataByID(2)!!.text, activity.findViewById<TextView>(R.id.offerText).text.toString())
        assertTrue(activity.findViewById<View>(R.id.sdkGo).visibility == View.VISIBLE)
    }

    @Test
    fun aLinkIsReadFromHostAndQueryOnceAStartAndAnUnknownOfferHasNoText() = TestServer(noOffer).use { server ->
        val activity = launch(Intent(), server)
        // Two links in one start: only the first is read, so the second's host and offer never
        // reach the server.
        activity.facebookDeepLink(Uri.parse("promo://friend9?offerID=9"))
        activity.facebookDeepLink(Uri.parse("promo://other?offerID=1"))
        runFor(4000)
        assertEquals("friend9", prefs.getString("subID", null))
        assertEquals("9", prefs.getString("offerID", null))
        assertEquals(1, server.requests.count { it.startsWith("POST /getReferralUrl af_sub1=friend9&offerID=9") })
        assertEquals(2, server.requests.size)
        assertTrue(activity.isFinishing)
        // With no offer URL and offer 9 unknown, the splash finishes without starting another
        // screen, and its offer text stays empty.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", activity.findViewById<TextView>(R.id.offerText).text.toString())
    }
}
