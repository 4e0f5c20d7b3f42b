package com.jalrera.facebook.appsflyer.offers_sdk.sdk

/**
 * Equality and hashing compare id, text and imageId together.
 */
data class SdkOfferEntity(val id:Int, val text: String, val imageId: Int)
