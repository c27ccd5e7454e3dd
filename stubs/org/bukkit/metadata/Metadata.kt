// Stand-in for the Bukkit server API.
package org.bukkit.metadata

import org.bukkit.plugin.java.JavaPlugin

open class Metadatable {
	private val metadata = HashMap<String, FixedMetadataValue>()

	fun hasMetadata(key: String) = key in metadata

	fun getMetadata(key: String) = listOfNotNull(metadata[key])

	/**
	 * Here one value per key, not per plugin as in Bukkit.
	 */
	fun setMetadata(key: String, value: FixedMetadataValue) { metadata[key] = value }
}

class FixedMetadataValue(plugin: JavaPlugin, private val value: Any?) {
	fun value() = value

	fun asBoolean() = value as Boolean
}
