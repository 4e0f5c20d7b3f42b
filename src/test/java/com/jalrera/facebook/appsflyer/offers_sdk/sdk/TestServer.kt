/*
 * Gives each test a throwaway HTTP server on a free loopback port. Two polling helpers idle
 * Robolectric's main looper between sleeps, so that real threads (the server's and the app's
 * background work) can run and post back. runFor is waitUntil with a time condition, so it cannot
 * time out.
 */
package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * A small HTTP server on 127.0.0.1 for one test: answers each path with its text (as JSON when it
 * starts with { or [) and keeps each request as "METHOD /path?query body".
 */
class TestServer(private val answers: Map<String, String> = emptyMap()) : Closeable {

    val requests = CopyOnWriteArrayList<String>()

    /**
     * Port 0 picks a free port; a backlog of 0 leaves the queue length to the system.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            // trim drops the trailing space when there is no body, so a GET is logged as GET
            // /ping.
            requests += "${exchange.requestMethod} ${exchange.requestURI} $body".trim()
            val answer = answers[exchange.requestURI.path] ?: ""
            val json = answer.startsWith("{") || answer.startsWith("[")
            exchange.responseHeaders.add("Content-Type", if (json) "application/json" else "text/html")
            val bytes = answer.toByteArray()
            // -1 sends no body at all, whereas 0 would switch to chunked encoding.
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val port get() = server.address.port

    val url get() = "http://127.0.0.1:$port"

    override fun close() = server.stop(0)
}

/** Runs the main looper while background work goes on, until [done] holds; fails after 10 seconds. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        // Tasks posted to the main looper run only when it is idled here; the sleep gives the
        // other threads time.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Runs the main looper and background work for [millis]. */
fun runFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    waitUntil { System.currentTimeMillis() >= end }
}
