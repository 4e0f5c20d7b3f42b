/*
 * Handles each broadcast by reading an offer id, a notification counter and two timestamps from
 * the app's own SharedPreferences. A coroutine then fetches text through SdkApiHelper and posts a
 * notification only in the evening, after both 12-hour gaps have passed. The companion values set
 * by initParams supply the icon, colour, fallback title and the activity to open, so initParams
 * must run before a notification is built. goAsync keeps the broadcast alive until the coroutine
 * ends.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

const val CHANNEL_ID = "11245"

const val CHANNEL_DESK = "austrian channel"

const val DEFAULT_CHANNEL = "default"

class SdkReceiver : BroadcastReceiver() {

    /**
     * These values are shared across the whole process and keep their defaults until initParams
     * sets them.
     */
    companion object {
        var notificationIconRes: Int = 0
        var defaultAppName = "app"
        var color = Color.RED
        /**
         * Read when a notification's intent is built. Reading it before initParams throws
         * UninitializedPropertyAccessException.
         */
        lateinit var classToStart: Class<*>

        fun initParams(clazz: Class<*>, iconRes: Int, appName: String, @ColorInt color: Int) {
            classToStart = clazz
            notificationIconRes = iconRes
            defaultAppName = appName
            this.color = color
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { it ->
            val sharedPrefs = it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE)
            val offerID = sharedPrefs.getPrefsString("", OFFER_ID)
            // This notification uses the stored id, and the stored value goes up by one, so each
            // new notification gets its own id and doesn't replace the last.
            val notificationID = sharedPrefs.getPrefsInt(2, NOTIFICATION_ID)
            var lastNotification = sharedPrefs.getPrefsLong(0L, LAST_NOTIFICATION)
            val lastAppStart = sharedPrefs.getPrefsLong(0L, APP_START)

            // Taken once, before the coroutine starts, so the gap checks and the saved timestamp
            // both use the time the broadcast arrived.
            val curTime = Date().time
            Log.d("NotificationHelper", "start receiver")

            // Keeps the broadcast open until the fetch and the notification are done.
            val pendingResult = goAsync()
            // The completion handler posts finish() to the main looper on success or failure. It
            // is queued after createNotification's runnable, so the notification is posted before
            // the broadcast ends.
            GlobalScope.async {
                Log.d("NotificationHelper", "start build")
                // The fetch starts before the time check, so it runs even when no notification
                // follows. Its result is awaited only inside the branch.
                val textNotification = async { SdkApiHelper.getNotification(offerID) }
                val packageManager = it.packageManager
                // ai.name is the Application class name, which can be null. The title uses its
                // last dotted part, so "com.example.MyApp" becomes "MyApp".
                val ai: ApplicationInfo =
                    packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)

                val editor = sharedPrefs.edit()
                // Only notify in the evening, at most every 12 hours and not shortly after the app was opened
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 19 && curTime - lastNotification > 43200000 && curTime - lastAppStart > 43200000) {
                    val text = textNotification.await()
                    lastNotification = curTime
                    editor.putLong(LAST_NOTIFICATION, lastNotification)
                    editor.putInt(NOTIFICATION_ID, notificationID + 1)

                    createNotification(it, text, ai, notificationID, color)
                }
                // If the branch was skipped, the editor holds no changes.
                editor.apply()
            }.invokeOnCompletion { Handler(Looper.getMainLooper()).post { pendingResult.finish() } }
        }
    }

    private fun createNotification(
        context: Context,
        notificationText: String,
        ai: ApplicationInfo,
        notificationID: Int,
        color: Int
    ) {
        // The notification is built and posted on the main thread.
        Handler(Looper.getMainLooper()).post {

            val notifyIntent = Intent(context, classToStart)
            // The request code is always 0, so the same PendingIntent is reused for every
            // notification.
            val pendingIntent =
                PendingIntent.getActivity(context, 0, notifyIntent, 0)

            // An empty fetched text falls back to InspireRepository.getDefaultMessage().
            val defaultText = if (notificationText != "") {
                notificationText
            } else {
                InspireRepository.getDefaultMessage()
            }

            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationIconRes)
                .setColor(color)
                .setContentTitle(
                    if (ai.name != null) {
                        ai.name.split(".").last()
                    } else {
                        defaultAppName
                    }
                )
                .setContentText(
                    if (defaultText.length > 30) {
                        defaultText.substring(0, 30) + "..."
                    } else {
                        defaultText
                    }
                )
                .setStyle(NotificationCompat.BigTextStyle().bigText(defaultText))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)

            with(
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            ) {
                notify(
                    notificationID, builder.build()
                )
            }
            Log.d("NotificationHelper", "end build")
        }
    }

    /**
     * Draws a drawable resource into an ARGB_8888 bitmap at its intrinsic size. It throws if the
     * resource gives null or has no intrinsic size (-1). Nothing in this file calls it.
     */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        var drawable: Drawable = ContextCompat.getDrawable(context, drawableId)!!
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On older API levels the drawable is wrapped and mutated, so setting its bounds
            // doesn't touch the shared cached state.
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
