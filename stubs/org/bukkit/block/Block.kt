// Stand-in for the Bukkit server API.
package org.bukkit.block

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.SkullType
import org.bukkit.metadata.Metadatable

enum class BlockFace { UP }

class Block(private val x: Int, private val y: Int, private val z: Int) : Metadatable() {
	internal var owner: String? = null
	var type = Material.AIR
		set(value) { field = value; owner = null }

	fun getLocation() = Location(x.toDouble(), y.toDouble(), z.toDouble())

	/** Only BlockFace.UP exists here: the block above. */
	fun getRelative(face: BlockFace) = Bukkit.server.getBlockAt(x, y + 1, z)

	fun getState() = Skull(this)

	override fun toString() = if (owner != null) "SKULL of $owner" else type.toString()
}

class Skull(private val block: Block) {
	var owner = block.owner

	/** Only player skulls exist here. */
	fun setSkullType(type: SkullType) = Unit

	/**
	 * Copies the owner back and returns nothing here; Bukkit's update returns a Boolean.
	 */
	fun update() { block.owner = owner }
}
