// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file

class FileConfiguration(private val values: Map<String, Any>) {
	fun options() = FileConfigurationOptions()

	/** 0 where the path is absent. */
	fun getInt(path: String) = (values[path] as? Number)?.toInt() ?: 0
}

class FileConfigurationOptions {
	/**
	 * Ignores the flag here, unlike Bukkit.
	 */
	fun copyHeader(copy: Boolean) = this
}
