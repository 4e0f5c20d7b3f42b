package com.brivevel.game.machine.coins.bonus.classic.activity_interfaces

/**
 * A screen that LoadDataController tells when the game data is in, from a background thread.
 */
interface LoaderDataActivity {
    fun dataLoaded()
}
