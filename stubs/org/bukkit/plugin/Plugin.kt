// Stand-in for the Bukkit server API.
package org.bukkit.plugin

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

class PluginManager {
	private val listeners = ArrayList<Listener>()

	fun registerEvents(listener: Listener, plugin: JavaPlugin) { listeners += listener }

	/** Calls each handler that takes this event; tells whether the event ended cancelled. */
	fun callEvent(event: Event): Boolean {
		for (listener in listeners) for (method in listener.javaClass.methods)
			if (method.isAnnotationPresent(EventHandler::class.java) && method.parameterTypes[0].isInstance(event)) method.invoke(listener, event)
		// Returns the cancel flag here; Bukkit's callEvent returns nothing.
		return event.isCancelled
	}
}
