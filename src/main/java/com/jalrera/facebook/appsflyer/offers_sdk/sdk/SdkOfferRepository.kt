/*
 * Keeps a fixed in-memory list of three offer entities with placeholder text. It also offers a
 * lookup by id and a way to fire the click listener of the sdkGo button in a given activity.
 * Nothing here changes the list, so every lookup sees the same three entries.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.app.Activity
import android.widget.Button

import com.jalrera.facebook.appsflyer.offers_sdk.R

object SdkOfferRepository {

    /**
     * Ids are 1, 2 and 3, and each entry passes -1 as its third argument.
     */
    val offersRepository = listOf<SdkOfferEntity>(
        SdkOfferEntity(
            1,
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea comm",
            -1
        ),
        SdkOfferEntity(
            2,
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea comm",
            -1
        ),
        SdkOfferEntity(
            3,
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea comm",
            -1
        )
    )

    /**
     * Scans for a match, then returns that entity. For example, getDataByID(2) gives the second
     * entry and getDataByID(4) gives null.
     */
    fun getDataByID(id: Int) = if (offersRepository.any { it.id == id }) {
        offersRepository.first { it.id == id }
    } else {
        null
    }

    fun checkOffer(activity: Activity) {
        // Runs the button's click listener in code. If the activity's layout has no sdkGo view,
        // this throws a NullPointerException.
        activity.findViewById<Button>(R.id.sdkGo).callOnClick()
    }
}
