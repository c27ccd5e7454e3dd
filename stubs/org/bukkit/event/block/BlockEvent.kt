// Stand-in for the Bukkit server API.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.event.Event

enum class Action { RIGHT_CLICK_BLOCK }

/**
 * Has no breaking player here, unlike Bukkit.
 */
class BlockBreakEvent(val block: Block) : Event()
