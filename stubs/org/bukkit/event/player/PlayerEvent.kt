// Stand-in for the Bukkit server API.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.block.Action

open class PlayerEvent(val player: Player) : Event()

class PlayerJoinEvent(player: Player) : PlayerEvent(player)

class PlayerQuitEvent(player: Player) : PlayerEvent(player)

class PlayerMoveEvent(player: Player, var to: Location) : PlayerEvent(player) {
	val from = player.getLocation()
}

class PlayerInteractEvent(player: Player, val clickedBlock: Block) : PlayerEvent(player) {
	/**
	 * Every click here is a right click on a block, unlike Bukkit.
	 */
	val action = Action.RIGHT_CLICK_BLOCK
	val item = player.itemInHand
}
