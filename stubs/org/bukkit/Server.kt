// Stand-in for the Bukkit server API.
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector
import org.yaml.snakeyaml.Yaml
import kotlin.math.floor

object Bukkit {
	internal lateinit var server: Server

	/**
	 * Only prints the message here and returns no count, unlike Bukkit, which sends it to online
	 * players.
	 */
	@JvmStatic fun broadcastMessage(message: String) = println(message)

	/**
	 * Needs the exact name here, unlike Bukkit, whose lookup also matches a name prefix.
	 */
	@JvmStatic fun getPlayer(name: String) = server.players[name]?.takeIf { it.isOnline }
}

enum class ChatColor(private val code: Char) {
	RED('c');

	override fun toString() = "\u00A7$code"
}

enum class GameMode { SURVIVAL, SPECTATOR }

enum class Material { AIR, SKULL, REDSTONE_TORCH_ON }

enum class SkullType { PLAYER }

data class Location(var x: Double, var y: Double, var z: Double, var direction: Vector = Vector(0.0, 0.0, 1.0)) {
	fun add(x: Double, y: Double, z: Double) = apply { this.x += x; this.y += y; this.z += z }

	fun getBlock() = Bukkit.server.getBlockAt(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

	override fun toString() = "$x $y $z facing $direction"
}

/** The stand-in game server: loads the plugin that plugin.yml names and plays the players' actions, a line each. */
class Server {
	internal val players = HashMap<String, Player>()
	internal val tasks = ArrayList<BukkitRunnable>()
	private val blocks = HashMap<List<Int>, Block>()
	private val pluginManager = PluginManager()
	private val description: Map<String, Any> = Yaml().load(javaClass.getResourceAsStream("/plugin.yml"))
	private val plugin = Class.forName(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin

	init {
		Bukkit.server = this
		plugin.server = this
		plugin.name = description["name"] as String
		plugin.onEnable()
	}

	fun getPluginManager() = pluginManager

	fun getBlockAt(x: Int, y: Int, z: Int) = blocks.getOrPut(listOf(x, y, z)) { Block(x, y, z) }

	/** Plays one line of the players' actions; returns what a look sees, else null. */
	fun play(line: String): String? {
		val word = line.trim().split(Regex("\\s+"))
		val player by lazy { players.getValue(word[1]) }
		fun number(i: Int) = word[i].toDouble()
		fun block(i: Int) = getBlockAt(word[i].toInt(), word[i + 1].toInt(), word[i + 2].toInt())
		when (word[0]) {
			"join" -> players.getOrPut(word[1]) { Player(word[1]) }.let { it.isOnline = true; pluginManager.callEvent(PlayerJoinEvent(it)) }
			"quit" -> { pluginManager.callEvent(PlayerQuitEvent(player)); player.isOnline = false }
			"damage" -> if (!pluginManager.callEvent(EntityDamageEvent(player, number(2)))) player.health = maxOf(0.0, player.health - number(2))
			"move" -> PlayerMoveEvent(player, Location(number(2), number(3), number(4), Vector(number(5), number(6), number(7)))).let { pluginManager.callEvent(it); player.location = it.to }
			"give" -> player.itemInHand = ItemStack(Material.valueOf(word[2]), word[3].toInt())
			"click" -> pluginManager.callEvent(PlayerInteractEvent(player, block(2)))
			"place" -> block(1).let { it.type = Material.SKULL; it.owner = word.getOrNull(4) }
			"break" -> if (!pluginManager.callEvent(BlockBreakEvent(block(1)))) block(1).type = Material.AIR
			"tick" -> repeat(word[1].toInt()) { tasks.toList().forEach { it.tick() } }
			"look" -> return if (word.size > 2) block(1).toString() else player.toString()
			in (description["commands"] as Map<*, *>).keys -> (plugin as CommandExecutor).onCommand(if (word.size > 1) player else CommandSender(::println), Command(word[0]), word[0], word.drop(2).toTypedArray())
			else -> println("Unknown line: $line")
		}
		return null
	}

	companion object {
		@JvmStatic fun main(args: Array<String>) {
			val server = Server()
			generateSequence(::readLine).forEach { line -> server.play(line)?.let(::println) }
		}
	}
}
