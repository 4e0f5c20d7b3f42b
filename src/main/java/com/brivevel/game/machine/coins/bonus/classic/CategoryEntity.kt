package com.brivevel.game.machine.coins.bonus.classic

/**
 * A machine category as the game server's /categories lists it.
 */
data class CategoryEntity(val id: Int, val name: String)
