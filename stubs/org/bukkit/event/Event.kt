// Stand-in for the Bukkit server API.
package org.bukkit.event

open class Event {
	/**
	 * Every event is cancellable here, unlike Bukkit.
	 */
	var isCancelled = false
}

interface Listener

@Retention(AnnotationRetention.RUNTIME)
annotation class EventHandler
