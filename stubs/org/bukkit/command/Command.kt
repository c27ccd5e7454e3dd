// Stand-in for the Bukkit server API.
package org.bukkit.command

class Command(val name: String)

/**
 * Has only sendMessage here, unlike Bukkit's sender.
 */
fun interface CommandSender {
	fun sendMessage(message: String)
}

interface CommandExecutor {
	fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}
