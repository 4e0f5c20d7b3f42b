package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.content.SharedPreferences

const val INSPIRE_TEXT = "inspire_text"

const val OFFER_ID = "offerID"

const val LAST_NOTIFICATION = "LAST_NOTIFICATION"

const val NOTIFICATION_ID = "NOTIFICATION_ID"

const val APP_START = "LAST_APP_START"

const val ADS_URL  = "adsUrl"

const val SUB_ID = "subID"

const val AF_DP = "AF_DP"

/**
 * Any read failure, such as a key holding another type, returns defValue.
 */
fun SharedPreferences.getPrefsString(defValue: String, type: String): String {
    return try {
        // A stored null also yields defValue.
        getString(type, defValue) ?: defValue
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}

fun SharedPreferences.getPrefsLong(defValue: Long, type: String) : Long {
    return try {
        // A ClassCastException for a non-long value is caught below and gives defValue.
        getLong(type, defValue)
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}

fun SharedPreferences.getPrefsInt(defValue: Int, type: String) : Int {
    return try {
        getInt(type, defValue)
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}
