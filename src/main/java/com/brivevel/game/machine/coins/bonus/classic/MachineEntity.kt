package com.brivevel.game.machine.coins.bonus.classic

/**
 * A slot machine as the game server's /machines lists it.
 */
data class MachineEntity(val id: Int, val name: String)
