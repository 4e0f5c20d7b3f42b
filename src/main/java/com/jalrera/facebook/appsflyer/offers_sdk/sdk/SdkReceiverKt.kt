package com.jalrera.facebook.appsflyer.offers_sdk.sdk

/**
 * Channel ID that SdkReceiver passes to every notification builder.
 */
const val CHANNEL_ID = "11245"

const val CHANNEL_DESK = "austrian channel"

const val DEFAULT_CHANNEL = "default"
