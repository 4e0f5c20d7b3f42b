/*
 * Tests the notification path. Creating SplashActivity registers channel 11245 and one hourly
 * alarm. Firing that alarm asks /getNotification for the stored offerID and posts a notification
 * that opens the launcher. The other tests set up SdkReceiver with initParams and broadcast to it
 * directly. A shifted default time zone sets the local hour the receiver sees, and
 * LAST_NOTIFICATION and LAST_APP_START drive the 12-hour gate.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.brivevel.game.machine.coins.bonus.classic.SplashActivity
import com.jalrera.facebook.appsflyer.offers_sdk.R
import java.util.Calendar
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val timeZone = TimeZone.getDefault()
    private val hour = 3_600_000L

    @After
    fun restoreTimeZone() = TimeZone.setDefault(timeZone)

    // Makes the local time now fall in the given hour.
    private fun atHour(localHour: Int) {
        // At 14:xx UTC with localHour 20, the offset is (20 - 14) times 3,600,000 = 21,600,000 ms.
        // That is a UTC+6 zone, where the time reads 20:xx. At 22:xx UTC with localHour 10, the
        // offset is -12 hours.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((localHour - utcHour) * hour.toInt(), "test"))
    }

    private fun receive(server: TestServer, count: Int = 0) {
        SdkApiHelper.initWithIPandPort("127.0.0.1", server.port, false)
        app.sendBroadcast(Intent(app, SdkReceiver::class.java))
        // A count of 0 means nothing should appear, so it waits a fixed 500 ms; otherwise it waits
        // for exactly count notifications.
        if (count == 0) runFor(500) else waitUntil { notifications.size == count }
    }

    @Test
    fun theStartSchedulesTheAlarmWhichPostsTheEveningNotification() {
        val text = "Your free spins are waiting for you tonight!"
        TestServer(mapOf("/getNotification" to text)).use { server ->
            val launcher = Robolectric.buildActivity(SplashActivity::class.java).create().get()
            // Stored after create but before the alarm fires, so the receiver's request carries
            // offer 1.
            prefs.edit().putString("offerID", "1").commit()
            assertEquals("11245", app.getSystemService(NotificationManager::class.java).getNotificationChannel("11245").id)
            val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
            assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
            atHour(20)
            SdkApiHelper.initWithIPandPort("127.0.0.1", server.port, false)
            alarm.operation!!.send()
            waitUntil { notifications.size == 1 }
            assertTrue("POST /getNotification offerID=1" in server.requests)
            val extras = notifications[0].extras
            assertEquals("Slot Machine", extras.getString(Notification.EXTRA_TITLE))
            // The text is over 30 characters, so the short form is its first 30 plus an ellipsis:
            // Your free spins are waiting fo...
            assertEquals(text.substring(0, 30) + "...", extras.getString(Notification.EXTRA_TEXT))
            assertEquals(text, extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
            assertEquals(launcher.javaClass.name, shadowOf(notifications[0].contentIntent).savedIntent.component!!.className)
            // The next test shows the first two notifications get ids 2 and 3, so the stored value
            // is the id the next notification will use.
            assertEquals(3, prefs.getInt("NOTIFICATION_ID", 0))
        }
    }

    @Test
    fun nothingIsPostedBefore19OrWithin12HoursOfTheLastNotificationOrStart() = TestServer().use { server ->
        SdkReceiver.initParams(SplashActivity::class.java, R.drawable.notification_icon, "Slot Machine", Color.RED)
        atHour(10)
        receive(server)
        atHour(20)
        // An hour ago falls inside the 12-hour gap, for either key.
        val recently = Date().time - hour
        prefs.edit().putLong("LAST_NOTIFICATION", recently).commit()
        receive(server)
        prefs.edit().remove("LAST_NOTIFICATION").putLong("LAST_APP_START", recently).commit()
        receive(server)
        assertEquals(0, notifications.size)
    }

    @Test
    fun anEmptyTextGivesTheDefaultMessageAndEachNotificationANewId() = TestServer().use { server ->
        SdkReceiver.initParams(SplashActivity::class.java, R.drawable.notification_icon, "Slot Machine", Color.RED)
        atHour(20)
        receive(server, 1)
        // Moves the first notification's time 13 hours back, past the 12-hour gap, so the next
        // broadcast posts again.
        prefs.edit().putLong("LAST_NOTIFICATION", Date().time - 13 * hour).commit()
        receive(server, 2)
        val messages = InspireRepository.inspireList.map { it["EN"] }
        assertTrue(notifications[0].extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString() in messages)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(listOf(2, 3).map { manager.getNotification(it) }, notifications)
    }

    @Test
    fun aDrawableIsDrawnIntoABitmapOfItsSize() {
        val drawable = ContextCompat.getDrawable(app, R.drawable.notification_icon)!!
        val bitmap = SdkReceiver().getBitmapFromVectorDrawable(app, R.drawable.notification_icon)
        assertEquals(drawable.intrinsicWidth to drawable.intrinsicHeight, bitmap.width to bitmap.height)
        assertEquals(ContextCompat.getColor(app, R.color.notification), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }
}
