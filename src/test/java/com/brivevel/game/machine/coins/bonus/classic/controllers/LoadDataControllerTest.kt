/*
 * Tests LoadDataController through MainActivity and on its own. EntityRepository is a single
 * process-wide object, so both lists are emptied before each test and again mid-test. That way
 * each check sees only what its own load fetched.
 */
package com.brivevel.game.machine.coins.bonus.classic.controllers

import android.widget.TextView
import com.brivevel.game.machine.coins.bonus.classic.EntityRepository
import com.brivevel.game.machine.coins.bonus.classic.MainActivity
import com.brivevel.game.machine.coins.bonus.classic.activity_interfaces.LoaderDataActivity
import com.jalrera.facebook.appsflyer.offers_sdk.R
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.TestServer
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadDataControllerTest {

    @Before
    fun emptyRepository() {
        EntityRepository.machinesRepository.clear()
        EntityRepository.categoriesRepository.clear()
    }

    @Test
    fun theMainScreenShowsTheMachinesAndCategoriesForItsDpi() {
        val answers = mapOf("/machines" to """[{"id":1,"name":"Wild West"}]""", "/categories" to """[{"id":2,"name":"Jackpots"}]""")
        TestServer(answers).use { server ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val text = activity.findViewById<TextView>(R.id.gameData)
            // The screen's own load, from the address in the app's resources, is done first.
            waitUntil { text.text.isNotEmpty() }
            // Emptied again so the lists the text is built from can hold only this second load's
            // results.
            emptyRepository()
            LoadDataController().apply {
                serverUrl = server.url
                loaderDataActivity = activity
                // The screen's density goes into each request as the dpi query parameter, as the
                // request log below shows.
                startLoadData(activity.resources.displayMetrics.densityDpi)
            }
            waitUntil { text.text.contains("Wild West") }
            assertEquals("Machines: Wild West\nCategories: Jackpots", text.text.toString())
            val dpi = activity.resources.displayMetrics.densityDpi
            // Sorted so the order of the two requests does not matter.
            assertEquals(listOf("GET /categories?dpi=$dpi", "GET /machines?dpi=$dpi"), server.requests.sorted())
        }
    }

    @Test
    fun anUnreachableServerGivesEmptyListsAndStillTellsButALaterActivityIsNotKept() {
        var told = 0
        val controller = LoadDataController()
        // The port of a server that use has already closed, so nothing listens there and both
        // requests fail.
        controller.serverUrl = "http://127.0.0.1:" + TestServer().use { it.port }
        controller.loaderDataActivity = object : LoaderDataActivity {
            override fun dataLoaded() { told++ }
        }
        controller.startLoadData(160)
        // isDataLoaded becomes true even after failed requests, and the listener was told exactly
        // once.
        waitUntil { controller.isDataLoaded }
        assertEquals(1, told)
        assertTrue(EntityRepository.machinesRepository.isEmpty() && EntityRepository.categoriesRepository.isEmpty())
        controller.loaderDataActivity = object : LoaderDataActivity {
            override fun dataLoaded() = Unit
        }
        // A listener set after loading is done is not kept: the property reads null right away.
        assertNull(controller.loaderDataActivity)
    }
}
