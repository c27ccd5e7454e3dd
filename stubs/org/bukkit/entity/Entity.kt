// Stand-in for the Bukkit server API.
package org.bukkit.entity

import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.Metadatable

open class Entity : Metadatable()

class Player(val name: String) : Entity(), CommandSender {
	internal var location = Location(0.5, 64.0, 0.5)
	var health = 20.0
	var gameMode = GameMode.SURVIVAL
	var itemInHand: ItemStack? = null
	var isOnline = false

	fun getLocation() = location.copy()

	/**
	 * Always 20 here, unlike Bukkit, where the player's attribute decides it.
	 */
	fun getMaxHealth() = 20.0

	/** A dead player stays where it fell. */
	fun teleport(to: Location) {
		if (health > 0) location = to.copy()
	}

	override fun sendMessage(message: String) = println("$name: $message")

	override fun toString() = "$name $health $gameMode at $location holding $itemInHand"
}
