// Console host of the stand-in Bukkit server: enables the plug-in, then reads one line at a time
// from standard input, hands it to the plug-in as a player's command or action, and runs one
// scheduler tick after each line. What players are told is printed as "[name] text".
package consolehost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ConsoleHost {
	final Server server = new Server();
	final Economy economy = new Economy();

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		ConsoleHost host = new ConsoleHost();
		host.server.getServicesManager().register(Economy.class, host.economy);
		host.server.setMessageSink((p, m) -> {
			for (String line : ChatColor.stripColor(m).split("\n"))
				System.out.println("[" + p.getName() + "] " + line);
		});
		host.server.enablePlugin(new File("plugins"));
		System.out.println("CityCraft enabled; type <player> /<command>, or stop");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (line.isBlank())
				continue;
			try {
				host.run(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
			host.server.getScheduler().tick();
		}
		host.server.disablePlugin();
	}

	/**
	 * The player of that name, logged in first when he is new to the host.
	 */
	Player player(String name) {
		Player p = server.getPlayerExact(name);
		return p != null ? p : server.join(name);
	}

	void run(String[] w) {
		switch (w[0]) {
		case "op":
			player(w[1]).setOp(true);
			return;
		case "give":
			economy.depositPlayer(w[1], Double.parseDouble(w[2]));
			return;
		case "tick":
			for (int i = 0; i < Integer.parseInt(w[1]) - 1; i++)
				server.getScheduler().tick();
			return;
		case "block":
			Block b = block(server.getWorlds().get(0), w, 1);
			b.setType(Material.valueOf(w[4].toUpperCase()));
			if (w.length > 5)
				b.setData(Byte.parseByte(w[5]));
			return;
		}
		Player p = player(w[0]);
		if (w[1].startsWith("/")) {
			if (!server.dispatchCommand(p, String.join(" ", Arrays.copyOfRange(w, 1, w.length))))
				System.out.println("Unknown command " + w[1]);
			return;
		}
		World world = p.getWorld();
		switch (w[1]) {
		case "move":
			World to = w.length > 5 ? server.getOrCreateWorld(w[5]) : world;
			Location from = p.getLocation();
			Location dest = new Location(to, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			// as on a server, the player stands at his old spot while the event runs, and moves after it unless cancelled
			PlayerMoveEvent move = new PlayerMoveEvent(p, from, dest);
			if (!fire(move))
				p.teleport(move.getTo());
			return;
		case "place":
			Block placed = block(world, w, 2);
			int oldType = placed.getTypeId();
			placed.setType(Material.valueOf(w[5].toUpperCase()));
			if (fire(new BlockPlaceEvent(placed, p)))
				placed.setTypeId(oldType);
			return;
		case "break":
			Block broken = block(world, w, 2);
			if (!fire(new BlockBreakEvent(broken, p)))
				broken.setType(Material.AIR);
			return;
		case "click":
			fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(world, w, 2)));
			return;
		case "sign":
			Block post = block(world, w, 2);
			post.setType(Material.SIGN_POST);
			String[] lines = Arrays.copyOf(String.join(" ", Arrays.copyOfRange(w, 5, w.length)).split("\\|", -1), 4);
			Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
			SignChangeEvent event = new SignChangeEvent(post, p, lines);
			if (!fire(event)) {
				Sign sign = (Sign) post.getState();
				for (int i = 0; i < 4; i++)
					sign.setLine(i, event.getLine(i) == null ? "" : event.getLine(i));
				sign.update();
			}
			return;
		case "quit":
			server.quit(p);
			return;
		default:
			System.out.println("Unknown verb " + w[1]);
		}
	}

	static Block block(World world, String[] w, int at) {
		return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	/**
	 * Fires the event; true when a handler cancelled it.
	 */
	boolean fire(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
}
