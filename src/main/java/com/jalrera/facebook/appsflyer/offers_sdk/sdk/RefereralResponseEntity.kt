package com.jalrera.facebook.appsflyer.offers_sdk.sdk

/**
 * Pairs a URL with a topic; equality compares both fields.
 */
data class RefereralResponseEntity(val url: String, val topic: String)
