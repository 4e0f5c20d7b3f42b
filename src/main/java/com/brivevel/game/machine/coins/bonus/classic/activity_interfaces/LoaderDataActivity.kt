/*
 * MainActivity implements this to refill its text, and it switches to the UI thread itself.
 */
package com.brivevel.game.machine.coins.bonus.classic.activity_interfaces

/**
 * A screen that LoadDataController tells when the game data is in, from a background thread (or at
 * once, when set after that).
 */
interface LoaderDataActivity {
    fun dataLoaded()
}
