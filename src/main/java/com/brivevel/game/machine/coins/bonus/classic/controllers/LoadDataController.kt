/*
 * Fetches the machine and category lists from the game server in parallel, adds them to
 * EntityRepository, then tells any waiting LoaderDataActivity that loading has finished. serverUrl
 * must be set before startLoadData is called. The activity may be attached before or after the
 * data arrives, and both paths use the same lock, so the notification is not lost.
 */
package com.brivevel.game.machine.coins.bonus.classic.controllers

import com.brivevel.game.machine.coins.bonus.classic.CategoryEntity
import com.brivevel.game.machine.coins.bonus.classic.EntityRepository
import com.brivevel.game.machine.coins.bonus.classic.MachineEntity
import com.brivevel.game.machine.coins.bonus.classic.activity_interfaces.LoaderDataActivity
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoadDataController {

    // The activity is only kept while loading is still pending, so it can be notified when it ends;
    // one set after that is notified at once.
    var loaderDataActivity: LoaderDataActivity? = null
        set(value) = synchronized(this) {
            // This check uses the same lock as the completion block, so an activity set while
            // loading finishes still gets its dataLoaded call.
            field = if (isDataLoaded) {
                value?.dataLoaded()
                null
            } else {
                value
            }
        }

    private val httpClient = HttpClient(Android) {
        engine {
            // Both timeouts are in milliseconds, so each is 20 seconds.
            connectTimeout = 20_000
            socketTimeout = 20_000
        }
        install(JsonFeature) {
            serializer = GsonSerializer()
        }
    }

    /**
     * Becomes true only at the end of startLoadData, even when both requests fail.
     */
    var isDataLoaded = false

    // The game server's address, such as http://127.0.0.1:7070, set before startLoadData.
    lateinit var serverUrl: String

    fun startLoadData(densityDpi: Int) {
        GlobalScope.launch {
            // Both requests start before either is awaited, so they run concurrently.
            val machinesDef = async {
                try {
                    httpClient.get<List<MachineEntity>>("$serverUrl/machines") {
                        parameter("dpi", densityDpi)
                    }
                } catch (e: Exception) {
                    // Any failure, including a timeout, gives an empty list, so loading still
                    // completes.
                    emptyList<MachineEntity>()
                }
            }

            val categoriesDef = async {
                try {
                    httpClient.get<List<CategoryEntity>>("$serverUrl/categories") {
                        parameter("dpi", densityDpi)
                    }
                } catch (e: Exception) {
                    emptyList<CategoryEntity>()
                }
            }

            EntityRepository.machinesRepository.addAll(machinesDef.await())

            EntityRepository.categoriesRepository.addAll(categoriesDef.await())

            // This is the same monitor the setter locks, and the lock is reentrant, so the
            // assignment below can run the setter inside it.
            synchronized(this@LoadDataController) {
                isDataLoaded = true
                loaderDataActivity?.dataLoaded()
                // This goes through the setter. Because isDataLoaded is already true, it stores
                // null, notifies nothing and drops the reference to the activity.
                loaderDataActivity = null
            }
        }
    }
}
