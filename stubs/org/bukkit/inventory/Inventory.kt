// Stand-in for the Bukkit server API.
package org.bukkit.inventory

import org.bukkit.Material

class ItemStack(val type: Material, var amount: Int) {
	override fun toString() = "$amount $type"
}
