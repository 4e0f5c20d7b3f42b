/*
 * Follows the app screen by screen. Each pass builds the activity named in the current intent's
 * component and pumps the main looper until the activity finishes or starts something. It then
 * dumps the visible texts and a PNG of the decor view, and takes the intent that was started next
 * as its input. The loop ends when a screen starts nothing. NATIVE graphics mode is what makes the
 * drawing produce real pixels.
 */
package com.brivevel.game.machine.coins.bonus.classic

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, with Robolectric as its host: mvn test -Dtest=AppRun [-Dlink=<deep link>]
 * [-Dvia=AF_DP|al_applink_data]. Launches SplashActivity with the link as the intent's data (or as
 * its AF_DP extra, or as the target_url of its al_applink_data) and runs the main looper and the app's
 * background work until the screen finishes or starts another (10 seconds at most), then launches
 * each started activity the same way. For each screen it prints the activity's name and the text of
 * its visible views, and saves target/<n>-<activity>.png. Last it fires the alarm the app
 * scheduled, as the system would, and prints each notification posted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val link = System.getProperty("link")
        val start = Intent(app, SplashActivity::class.java)
        // Any other via, or none, puts the link in the intent data. Without -Dlink, link is null:
        // the extra is put with a null value, or the data stays unset.
        when (System.getProperty("via", "data")) {
            "AF_DP" -> start.putExtra("AF_DP", link)
            "al_applink_data" -> start.putExtra("al_applink_data", Bundle().apply { putString("target_url", link) })
            else -> start.data = link?.let(Uri::parse)
        }
        var intent: Intent? = start
        var screen = 0
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            // setup runs create, start, resume and visible, so the views are attached and laid out
            // before they are drawn.
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // A screen still open after 10 seconds with nothing started is printed and saved all
            // the same, and then it ends the loop.
            runFor(10_000) { activity.isFinishing || shadowOf(activity).peekNextStartedActivity() != null }
            println("== ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
            printTexts(activity.window.decorView)
            val root = activity.window.decorView
            // createBitmap rejects a zero width or height, so the decor view must have been laid
            // out by now.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Files are numbered in visit order, for example 1-SplashActivity.png and then
            // 2-MainActivity.png. The target folder must already exist, as it does under Maven.
            File("target/${++screen}-${activity.javaClass.simpleName}.png").outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // Takes the first intent this screen started off the shadow's queue; any later ones it
            // started are not visited.
            intent = shadowOf(activity).nextStartedActivity
        }
        for (alarm in shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms) {
            println("== alarm fired: ${shadowOf(alarm.operation).savedIntent.component?.className}")
            alarm.operation!!.send()
        }
        // done is always false, so this always waits the full 3 seconds for the receiver's
        // background work.
        runFor(3_000) { false }
        for (notification in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
            val extras = notification.extras
            println("== notification: ${extras.getCharSequence(Notification.EXTRA_TITLE)}: " +
                "${extras.getCharSequence(Notification.EXTRA_TEXT)} (${extras.getCharSequence(Notification.EXTRA_BIG_TEXT)})")
        }
    }

    /**
     * Unlike the shared waitUntil, reaching the deadline here just returns, so a screen that
     * lingers is still reported.
     */
    private fun runFor(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun printTexts(view: View) {
        // isShown also checks every ancestor, so a hidden subtree is skipped as a whole.
        if (!view.isShown) return
        // Runs of whitespace become one space, so a two-line text prints on one line.
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text.replace(Regex("\\s+"), " ")}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
