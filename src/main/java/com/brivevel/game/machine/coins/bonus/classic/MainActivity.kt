/*
 * Starts a background load on creation. The controller gets the server address built from
 * resources, this screen as its listener, and the screen density. When it reports the load done,
 * the screen fills the gameData text with the loaded machine and category names.
 */
package com.brivevel.game.machine.coins.bonus.classic

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivevel.game.machine.coins.bonus.classic.activity_interfaces.LoaderDataActivity
import com.brivevel.game.machine.coins.bonus.classic.controllers.LoadDataController
import com.jalrera.facebook.appsflyer.offers_sdk.R

/**
 * The game's main screen: loads the machines and categories and shows them.
 */
class MainActivity : AppCompatActivity(), LoaderDataActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        LoadDataController().apply {
            serverUrl = "http://${getString(R.string.server_ip)}:${resources.getInteger(R.integer.server_port)}"
            loaderDataActivity = this@MainActivity
            startLoadData(resources.displayMetrics.densityDpi)
        }
    }

    override fun dataLoaded() {
        // dataLoaded can arrive on a background thread, and views may only change on the UI
        // thread. Names are joined with a comma and a space.
        runOnUiThread {
            findViewById<TextView>(R.id.gameData).text = getString(
                R.string.game_data,
                EntityRepository.machinesRepository.joinToString { it.name },
                EntityRepository.categoriesRepository.joinToString { it.name }
            )
        }
    }
}
