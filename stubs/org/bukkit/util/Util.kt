// Stand-in for the Bukkit server API.
package org.bukkit.util

/**
 * Immutable here, unlike Bukkit's mutable Vector.
 */
data class Vector(val x: Double, val y: Double, val z: Double) {
	override fun toString() = "$x $y $z"
}
