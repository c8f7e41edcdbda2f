/*
 * Checks the plugin's lifecycle through a TestHost with the economy and DebugMode on. It covers
 * what enabling sets up, what a restart restores from disk, what disabling clears, and how timings
 * reach stats/stats.yml. tasks counts the scheduler's pending tasks that are not cancelled. city
 * credits a mayor 500 before founding at cell x,0, so founding never fails for money. Because the
 * host is shared, the disable test enables the plugin again before it ends.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Plot;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LifecycleTest {
	static TestHost host;
	static World w;

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost("UseEconomy: true", "DebugMode: true");
		w = host.server.getWorld("world");
	}

	static long tasks() {
		return host.server.getScheduler().getPendingTasks().stream().filter(t -> !t.isCancelled()).count();
	}

	static void city(String mayor, String name, int x) {
		host.economy.depositPlayer(mayor, 500);
		host.found(mayor, name, x, 0);
	}

	/** Enable writes the default config and messages, binds six commands and both listeners, starts three tasks. */
	@Test
	void enableSetsEverythingUp() throws Exception {
		String cfg = host.read("config.yml");
		for (String s : new String[] { "UseEconomy: true", "DebugMode: true", "UsePlotPower: true", "PlotSize: 20", "PayInterval: 1d", "- world" })
			assertTrue(cfg.contains(s), s);
		assertTrue(host.read("messages.yml").contains("new_city: '#%0 have created city #%1'"));
		host.player("op1").setOp(true);
		for (String c : new String[] { "city", "plot", "citycraft", "resident", "request", "powerplot" })
			assertTrue(host.run("op1", "/" + c + " help").startsWith(".oOo.__[ "), c);
		host.player("newbie");
		assertTrue(host.read("data/Residents.yml").contains("newbie:"));
		// Water flowing from 22,64,9 to 23,64,9 comes back cancelled, which shows the block
		// listener is bound.
		assertTrue(host.fire(new BlockFromToEvent(w.getBlockAt(22, 64, 9), w.getBlockAt(23, 64, 9))).isCancelled());
		assertEquals(3, tasks());
	}

	/** A restart gives back cities, plots (owner, sale, flags, lists, sign, power type: an enchanter) and residents. */
	@Test
	void restartGivesEverythingBack() throws Exception {
		city("ann", "Rome", 3);
		host.at("bob", 3, 0);
		host.run("bob", "/city join Rome");
		for (String c : new String[] { "/plot claim", "/plot set pvp on", "/plot attributes add bob build", "/plot forsale 250" })
			host.run("ann", c);
		host.run("bob", "/resident friends add carl");
		// op2 is made an operator and placed on cell 3,0 before turning it into an enchanter plot.
		host.at("op2", 3, 0).setOp(true);
		host.run("op2", "/powerplot set enchanter");
		// Each query's text is saved before the restart and compared in full afterwards. The spot
		// checks first make sure the saved texts actually carry the state being restored.
		String[][] asks = { { "ann", "/plot" }, { "ann", "/resident" }, { "bob", "/resident" }, { "ann", "/city" }, { "bob", "/powerplot info" } };
		List<String> before = new ArrayList<String>();
		for (String[] a : asks)
			before.add(host.run(a[0], a[1]));
		String all = String.join("\n", before);
		for (String s : new String[] { "Owner: ann", "price: 250.0", "PVP: true", "CityOwner: Rome", "Plots: 1", "Friends(1): carl",
				"Residents [2]", "Enchanter Plot" })
			assertTrue(all.contains(s), s);
		host.restart();
		for (int i = 0; i < asks.length; i++)
			assertEquals(before.get(i), host.run(asks[i][0], asks[i][1]));
		Plot p = CityCraft.getManager().getPlot("3,0", "world");
		assertEquals(Set.of("bob"), p.getPerm("build"));
		// The sign sits at x = 3 * 25 + 12 = 87, height 64, z 12, and plot ids are kept as
		// world:x,z.
		assertEquals(w.getBlockAt(87, 64, 12), p.getSign());
		assertEquals(Set.of("world:3,0"), CityCraft.getManager().getResident("ann").getPlotIds());
		assertEquals("Rome", CityCraft.getManager().getResident("bob").getCityName());
	}

	/** /city attributes remove and clear are still in effect after a restart. */
	@Test
	void cityAttributeRemovalSurvivesRestart() throws Exception {
		city("dan", "Oslo", 6);
		for (String a : new String[] { "add eve build", "add fay build", "add eve switch" })
			host.run("dan", "/city attributes " + a);
		assertEquals("eve successfull removed", host.run("dan", "/city attributes remove eve build"));
		assertEquals("x successfull cleared", host.run("dan", "/city attributes clear x switch"));
		host.restart();
		City c = CityCraft.getManager().getCity("Oslo");
		// Removal and clear reach the file, so the restart loads fay alone for build and nothing
		// for switch.
		assertEquals(Set.of("fay"), c.getPerm("build"));
		assertEquals(Set.of(), c.getPerm("switch"));
	}

	/** Disable clears the resident metadata, cancels the tasks and flushes the stats. */
	@Test
	void disableClearsCancelsAndFlushes() throws Exception {
		Player p = host.player("gus");
		assertTrue(p.hasMetadata("res"));
		String before = host.read("stats/stats.yml");
		// The click is timed but not yet written: the file lacks its line until the disable
		// flushes it.
		host.fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, w.getBlockAt(0, 63, 0)));
		host.server.disablePlugin();
		assertFalse(p.hasMetadata("res") || p.hasMetadata("cache"));
		assertEquals(0, tasks());
		assertFalse(before.contains("onPlayerInteract LEFT_CLICK_BLOCK"));
		assertTrue(host.read("stats/stats.yml").contains("onPlayerInteract LEFT_CLICK_BLOCK: "));
		// Re-enabling restores the plugin for the other tests that share this host.
		host.enable();
	}

	/** With DebugMode the timings are appended to stats/stats.yml. */
	@Test
	void statsAppendTimings() throws Exception {
		String before = host.read("stats/stats.yml");
		host.run("hal", "/city attributes add zed build");
		host.tick(1300);
		String after = host.read("stats/stats.yml");
		// The file only grows: the new text starts with the old one, and the appended part holds
		// the command with its arguments and a numeric timing.
		assertTrue(after.startsWith("*****") && after.startsWith(before));
		assertTrue(after.substring(before.length()).matches("(?s).*CityAttributes hal add zed build: \\d+\n.*"));
	}
}
