/*
 * Builds endpoint URLs from a host and port, then posts form data to them through one shared Ktor
 * client that decodes responses with Gson. initWithIPandPort must run before any request method
 * because the endpoint fields are lateinit. Reading one earlier throws inside the try blocks, so
 * the call fails the same way as a network error. Every request method catches exceptions, prints
 * the stack trace and returns a fallback instead of throwing.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.Parameters

object SdkApiHelper {

    private lateinit var GET_REFERAL_URL: String
    private lateinit var GET_NOTIFICATION: String
    private lateinit var GET_INSPIRE: String
    private lateinit var PING: String

    /**
     * A single client is reused by all calls, with connect and socket timeouts of 20000 ms each.
     */
    private val httpClient = HttpClient(Android) {
        engine {
            connectTimeout = 20000
            socketTimeout = 20000
        }

        install(JsonFeature) {
            this.serializer = GsonSerializer()
        }
    }

    fun initWithIPandPort(ip: String, port: Int, isHttps: Boolean) {
        val url = (if (isHttps) "https://" else "http://") +ip+":" + port

        GET_REFERAL_URL = "$url/getReferralUrl"
        GET_NOTIFICATION = "$url/getNotification"
        GET_INSPIRE = "$url/getInspire"
        PING = "$url/ping"

    }

    suspend fun getReferalUrl(afSub1: String, offerID: String): RefereralResponseEntity? {

        return try {
            println("getReferalUrl : $GET_REFERAL_URL $afSub1 $offerID : $httpClient")
            // The declared type makes Gson decode the response body into RefereralResponseEntity,
            // and any failure yields null.
            val httpResponse: RefereralResponseEntity = httpClient.post(GET_REFERAL_URL) {
                this.body = FormDataContent(
                    Parameters.build {
                        this.append("af_sub1", afSub1)
                        this.append("offerID", offerID)
                    }
                )
            }

            println("getReferalUrl result: $httpResponse")
            return httpResponse
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun ping() {

        try {
            println("ping : $PING : $httpClient")
            // The body is read as text and discarded, so only whether the request succeeds
            // matters.
            httpClient.get<String>(PING)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun getNotification(offerID: String): String {

        return try {
            println("getNotification : $GET_NOTIFICATION : $httpClient")
            val httpResponse: String = httpClient.post(GET_NOTIFICATION) {
                this.body = FormDataContent(
                    Parameters.build {
                        this.append("offerID", offerID)
                    }
                )
            }

            return httpResponse
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
