/*
 * Opens AddsSdkActivity with ADS_URL and INSPIRE_TEXT extras. It watches the inspire text and
 * progress bar give way to the XWalkView page, both after a served page and after a dropped
 * connection. It also checks that back moves through the page's history before it leaves the
 * activity.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.content.Intent
import android.view.View
import android.widget.TextView
import java.net.InetAddress
import java.net.ServerSocket
import com.jalrera.facebook.appsflyer.offers_sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xwalk.core.XWalkView

@RunWith(RobolectricTestRunner::class)
class AddsSdkActivityTest {

    private fun open(url: String, inspire: String) = Robolectric.buildActivity(
        AddsSdkActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AddsSdkActivity::class.java)
            .putExtra(ADS_URL, url).putExtra(INSPIRE_TEXT, inspire)
    ).setup().get()

    @Test
    fun thePageShowsOnceLoadedAndBackGoesThroughItsHistory() =
        TestServer(mapOf("/offer" to "<h1>Golden hour</h1>", "/more" to "<p>More</p>")).use { server ->
            val activity = open("${server.url}/offer", "Keep going")
            val page = activity.findViewById<XWalkView>(R.id.xwalkView)
            assertEquals("Keep going", activity.findViewById<TextView>(R.id.inspire).text.toString())
            // The page stays hidden until loading ends, so its showing marks the end of the load.
            waitUntil { page.isShown }
            assertEquals("Golden hour", page.text.toString().trim())
            assertFalse(activity.findViewById<View>(R.id.inspire).isShown || activity.findViewById<View>(R.id.progressBar).isShown)
            page.loadUrl("${server.url}/more")
            waitUntil { page.text.contains("More") }
            // /more sits on top of /offer in the page's history, so back goes back one page and
            // the activity stays.
            activity.onBackPressed()
            assertFalse(activity.isFinishing)
        }

    @Test
    fun whileLoadingADefaultTextShowsAndAFailedLoadStillShowsThePageAndBackLeaves() {
        // Takes the connection and never answers, until closed.
        val silent = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        val activity = open("http://127.0.0.1:${silent.localPort}/offer", "")
        val inspire = activity.findViewById<TextView>(R.id.inspire)
        // An empty INSPIRE_TEXT is replaced by one of the English default messages.
        assertTrue(inspire.text.toString() in InspireRepository.inspireList.map { it["EN"] })
        runFor(300)
        assertTrue(inspire.isShown && activity.findViewById<View>(R.id.progressBar).isShown)
        assertFalse(activity.findViewById<View>(R.id.xwalkView).isShown)
        // Closing drops the held connection, so the load fails, and the page is still shown.
        silent.close()
        waitUntil { activity.findViewById<View>(R.id.xwalkView).isShown }
        assertFalse(inspire.isShown || activity.findViewById<View>(R.id.progressBar).isShown)
        // There is no history now, so back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
