/*
 * Schedules an RTC_WAKEUP alarm that broadcasts to SdkReceiver, first about an hour from now and
 * then hourly. setInexactRepeating lets the system shift each firing to batch it with other
 * alarms, so the hour is approximate.
 */
package com.sondra.vegas.austria.casino.roulette.slots.machines.game.free.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.SdkReceiver

object SdkConnectHelper {

    /**
     * Has SdkReceiver woken every hour; it decides itself whether to notify. Calling it again
     * replaces the alarm.
     */
    fun setupAlarm(context: Context) {
        val alarmIntent = PendingIntent.getBroadcast(context, 0, Intent(context, SdkReceiver::class.java), 0)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
            AlarmManager.INTERVAL_HOUR,
            alarmIntent
        )
    }
}
