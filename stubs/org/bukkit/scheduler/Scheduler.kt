// Stand-in for the Bukkit server API.
package org.bukkit.scheduler

import org.bukkit.Server
import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
	private lateinit var server: Server
	private var wait = 0L
	private var period = 0L

	/**
	 * Returns nothing here, unlike Bukkit, which returns the task.
	 */
	fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) {
		server = plugin.getServer()
		wait = delay
		this.period = period
		server.tasks += this
	}

	fun cancel() { server.tasks -= this }

	internal fun tick() {
		if (--wait > 0) return
		wait = period
		run()
	}
}
