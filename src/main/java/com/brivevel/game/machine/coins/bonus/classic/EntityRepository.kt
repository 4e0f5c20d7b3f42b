/*
 * Two process-wide mutable lists, so fetched data stays for every screen until something clears
 * them.
 */
package com.brivevel.game.machine.coins.bonus.classic

/**
 * The game data that LoadDataController fetched.
 */
object EntityRepository {

    val machinesRepository = mutableListOf<MachineEntity>()

    val categoriesRepository = mutableListOf<CategoryEntity>()
}
