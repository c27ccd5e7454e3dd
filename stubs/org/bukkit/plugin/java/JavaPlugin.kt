// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration
import org.yaml.snakeyaml.Yaml

open class JavaPlugin {
	internal lateinit var server: Server
	internal lateinit var name: String
	private val configFile by lazy { File("plugins/$name/config.yml") }
	val config by lazy {
		// Unlike Bukkit, the bundled defaults are not merged under an existing file.
		FileConfiguration(Yaml().load(if (configFile.exists()) configFile.inputStream() else javaClass.getResourceAsStream("/config.yml")))
	}

	fun getServer() = server

	fun getLogger(): Logger = Logger.getLogger(name)

	fun saveDefaultConfig() {
		if (configFile.exists()) return
		configFile.parentFile.mkdirs()
		javaClass.getResourceAsStream("/config.yml")!!.use { configFile.writeBytes(it.readBytes()) }
	}

	open fun onEnable() {}

	open fun onDisable() {}
}
