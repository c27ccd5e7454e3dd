/*
 * Replaces a lethal hit on a player with a "coma": the damage is cancelled, a player head with
 * their name is placed on the first air block at or above them, they are moved onto it and
 * switched to spectator mode. Dead state and death location are stored as player metadata, and the
 * head is tied to the player both in the skulls map and as block metadata. The coma ends through a
 * bleed-out timer, a redstone-torch revive on the head, breaking the head, /suicide, or a rejoin.
 * Clearing the dead flag teleports the player back to the stored location.
 */
package be.brivario.coma;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Skull;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Coma extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Seconds read from the bleedouttime config key; zero or less means no countdown is started.
	 */
	private int bleedout;
	
	/**
	 * Holds each comatose player's head block; the entry is dropped on timeout, revive, break,
	 * quit and suicide.
	 */
	private HashMap<Player, Block> skulls = new HashMap<Player, Block>();
	
	@Override
	public void onEnable () {
		getConfig().options().copyHeader(true);
		// Writes the bundled config only when none exists, so the value read below always has a
		// file behind it.
		saveDefaultConfig();
		
		bleedout = getConfig().getInt("bleedouttime");
		
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable () {
		
	}
	
	public boolean isDead (Player player) {
		// A player counts as dead only when the first coma_dead value is true; never-flagged
		// players count as alive.
		return player.hasMetadata("coma_dead") && player.getMetadata("coma_dead").size() > 0 && player.getMetadata("coma_dead").get(0).asBoolean();
	}
	
	/**
	 * Setting the flag records the current position, and clearing it teleports back there.
	 * setDead(true) must therefore run after the player has been moved onto the head block.
	 */
	public void setDead (Player player, boolean dead) {
		player.setMetadata("coma_dead", new FixedMetadataValue(this, dead));
		if (!dead) {
			player.teleport(getDieLocation(player));
		}
		else {
			setDieLocation(player, player.getLocation());
		}
	}
	
	public boolean hasDieLocation (Player player) {
		return player.hasMetadata("coma_die_location") && player.getMetadata("coma_die_location").size() > 0;
	}
	
	public void setDieLocation (Player player, Location death) {
		player.setMetadata("coma_die_location", new FixedMetadataValue(this, death));
	}
	
	/**
	 * Returns null when no location was ever stored.
	 */
	public Location getDieLocation (Player player) {
		if (hasDieLocation(player)) {
			return (Location) player.getMetadata("coma_die_location").get(0).value();
		}
		
		return null;
	}
	
	public boolean isLinked (Block block) {
		return block.hasMetadata("coma_playerlink") && block.getMetadata("coma_playerlink").size() > 0;
	}
	
	public void setLinkedPlayer (Player player, Block block) {
		block.setMetadata("coma_playerlink", new FixedMetadataValue(this, player));
	}
	
	public Player getLinkedPlayer (Block block) {
		if (isLinked(block)) {
			return (Player) block.getMetadata("coma_playerlink").get(0).value();
		}
		
		return null;
	}
	
	@EventHandler 
	public void onDamage (EntityDamageEvent event) {
		if (event.getEntity() instanceof Player) {
			final Player player = (Player) event.getEntity();
			
			// Comatose players take no damage at all.
			if (isDead(player)) {
				event.setCancelled(true);
				return;
			}
			
			// Final damage after reductions is compared with current health: 6.0 damage at 6.0
			// health starts a coma, while 5.9 does not.
			double damage = event.getFinalDamage();
			
			if (damage >= player.getHealth()) {
				Bukkit.broadcastMessage(player.getName() + " is in a coma");
				// Find the next available spot
				Block ablock = player.getLocation().getBlock();
				// Climbs one block at a time; a player standing in air keeps their own block.
				while (ablock.getType() != Material.AIR) {
					ablock = ablock.getRelative(BlockFace.UP);
				}
				
				// Get the block
				final Block block = ablock;
				
				// The 0.5 offsets centre the player on the block.
				player.teleport(block.getLocation().add(0.5, 0, 0.5));
				
				block.setType(Material.SKULL);
				Skull skull = (Skull) block.getState();
				skull.setSkullType(SkullType.PLAYER);
				skull.setOwner(player.getName());
				// Writes the changed skull state back to the world.
				skull.update();
				
				skulls.put(player, block);
				
				setDead(player, true);
				
				// Cancelling leaves health untouched, so the real death never happens here.
				event.setCancelled(true);
				
				player.setGameMode(GameMode.SPECTATOR);
				setLinkedPlayer(player, block);
				
				if (bleedout > 0) {
					// Check every 10 ticks until the bleedout time (in ticks) has run out
					final int interval = 10;
					// At 20 ticks per second, a bleedout of 30 gives 600 ticks, which runs out on
					// the 60th run of the 10-tick timer.
					final int bleedoutTime = bleedout * 20;
					player.sendMessage(ChatColor.RED + "You have died. You will respawn in " + bleedout + " seconds");
					BukkitRunnable countdown = new BukkitRunnable() {
						private int ticksLeft = bleedoutTime;
						
						@Override
						public void run() {
							ticksLeft -= interval;
							// Setting health to 0 in survival kills the player; setDead(false)
							// then clears the flag and teleports them.
							if (player.isOnline() && isDead(player) && ticksLeft <= 0) {
								player.setGameMode(GameMode.SURVIVAL);
								player.setHealth(0);
								setDead(player, false);
								block.setType(Material.AIR);
								skulls.remove(player);
								cancel();
							} 
							else if (!isDead(player) || !player.isOnline()) {
								block.setType(Material.AIR);
								cancel();
							}
						}
					};
					
					// The first run comes after 10 ticks, then one every 10 ticks.
					countdown.runTaskTimer(this, interval, interval);
				}
			}
		}
	}
	
	@EventHandler
	public void playerLeaves (PlayerQuitEvent event) {
		// Only comatose players have a head to remove from the world and the map.
		if (isDead(event.getPlayer())) {
			Block block = skulls.get(event.getPlayer());
			skulls.remove(event.getPlayer());
			block.setType(Material.AIR);
		}
	}
	
	@EventHandler
	public void playerJoins (PlayerJoinEvent event) {
		// A player flagged dead at join is killed and their coma flag is cleared.
		if (isDead(event.getPlayer())) {
			this.getLogger().info("test");
			Player player = event.getPlayer();
			player.setGameMode(GameMode.SURVIVAL);
			player.setHealth(0);
			setDead(player, false);
		}
	}
	
	@EventHandler
	public void click(PlayerInteractEvent event) {
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Reviving requires a lit redstone torch in hand.
			if (event.getItem() != null && event.getItem().getType() == Material.REDSTONE_TORCH_ON) {

				if (event.getClickedBlock().getType() == Material.SKULL) {
				event.setCancelled(true);
				Block block = event.getClickedBlock();
				Skull skull = (Skull) block.getState();
				String playerName = skull.getOwner();
				// The head's owner name finds the player; heads of offline or non-comatose players
				// do nothing beyond the cancelled click.
				final Player player = playerName == null ? null : Bukkit.getPlayer(playerName);
				if (player == null || !isDead(player)) {
					return;
				}
				
				player.setGameMode(GameMode.SURVIVAL);
				// A revive restores full max health instead of killing the player.
				player.setHealth(player.getMaxHealth());
				setDead(player, false);
				
				// Uses up one torch, and the last torch empties the hand.
				if (event.getItem().getAmount() > 1) {
					event.getItem().setAmount(event.getItem().getAmount() - 1);
				}

				else if (event.getItem().getAmount() == 1) {
					event.getPlayer().setItemInHand(null);
				}
				
				skulls.get(player).setType(Material.AIR);
				skulls.remove(player);
				}
			}
		}	
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		
		Player player = event.getPlayer();
						
		if (isDead(player)) {
			
			Location from = event.getFrom();
			Location to = event.getTo();
			// Keeps the old position but takes the new facing, so a comatose player can look
			// around but not walk.
			from.setDirection(to.getDirection());
			event.setTo(from);
			
			// Only horizontal moves over 0.1 blocks trigger the message.
			if (Math.abs(from.getX() - to.getX()) > 0.1 || Math.abs(from.getZ() - to.getZ()) > 0.1) { // Check for movement
				player.sendMessage(ChatColor.RED + "You are currently dead");
				}
			}
			
			
		}
						
	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		this.getLogger().info("test1");
		Block block = event.getBlock();
		// Any skull break is handled, and the owner name is used to look up the player.
		if (block.getType() == Material.SKULL) {
			this.getLogger().info("test2");
			Skull skull = (Skull) block.getState();
			String playerName = skull.getOwner();
			Player player = playerName == null ? null : Bukkit.getPlayer(playerName);
				skulls.remove(player);
				event.isCancelled();
				block.setType(Material.AIR);
				// Breaking the head of an online comatose player kills them and ends the coma.
				if (player != null && player.isOnline() && isDead(player)) {
				player.setGameMode(GameMode.SURVIVAL);
				player.setHealth(0);
				setDead(player, false);
				}
				
		}
	}
	
/**
 * /suicide kills the sender in survival mode and, if they were comatose, clears their coma and
 * removes their head. It returns true in every case, so no usage text is shown.
 */
public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("suicide")) {
			// Respawn the player upon suicide (or when dead)
			if (sender instanceof Player) {
				Player player = (Player) sender;
					player.setGameMode(GameMode.SURVIVAL);
					player.setHealth(0);
					if (isDead(player)) {
						setDead(player, false);
						skulls.get(player).setType(Material.AIR);
					}
					skulls.remove(player);
			}
			else {
				sender.sendMessage(ChatColor.RED + "Only players can execute this command");
			}
		}
		return true;
	}

}
