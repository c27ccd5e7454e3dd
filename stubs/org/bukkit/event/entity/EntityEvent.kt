// Stand-in for the Bukkit server API.
package org.bukkit.event.entity

import org.bukkit.entity.Entity
import org.bukkit.event.Event

/**
 * The given amount is used as is here.
 */
class EntityDamageEvent(val entity: Entity, val finalDamage: Double) : Event()
