/*
 * Tests the /citycraft and /powerplot admin commands and what power plots then do to fishing,
 * enchanting and crops, by running commands and firing events through one TestHost started once
 * for the whole class. Each test uses its own player names and its own plot cell along x (0, 3, 6,
 * and so on), so the tests can share one server and one config. Expectations rest on the default
 * grid of PlotSize 20 and RoadSize 5, where a cell is 25 blocks wide and its plot starts 3 blocks
 * in.
 */
package net.zalbetro.citycraft;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdminTest {
	static TestHost host;
	static World w;
	/**
	 * OK is the reply to a successful change; H is the opening of a CityUtil.Header1 line, so H
	 * plus a title plus " ]__.oOo." matches a help or info heading.
	 */
	static final String OK = "Setting successfull updated.", H = ".oOo.__[ ";

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
		w = host.server.getWorld("world");
	}

	/**
	 * Makes the named player an operator standing in plot x,0 and returns the name, so calls can
	 * be nested inside run or at.
	 */
	static String op(String name, int x) {
		host.at(name, x, 0).setOp(true);
		return name;
	}

	/**
	 * Founds a city named "C" plus the mayor's name on plot x,0.
	 */
	static void city(String mayor, int x) {
		host.found(mayor, "C" + mayor, x, 0);
	}

	/**
	 * The type is set before the data, so the data value is applied to the new block type.
	 */
	static Block b(int x, int y, int z, Material m, int data) {
		Block b = w.getBlockAt(x, y, z);
		b.setType(m);
		b.setData((byte) data);
		return b;
	}

	/**
	 * Only the first line of the reply, which is enough to tell which help page was shown.
	 */
	static String first(String player, String command) {
		return host.run(player, command).split("\n")[0];
	}

	/** /citycraft worlds add|remove [world], by default the admin's own world. */
	@Test
	void worldsAddAndRemove() throws Exception {
		// "worlds add" with no name adds the admin's current world, here "mars".
		host.player(op("a31", 0)).teleport(new Location(host.server.getOrCreateWorld("mars"), 0, 64, 0));
		assertEquals(OK, host.run("a31", "/citycraft worlds add"));
		// Adding a name that differs only in case is expected to produce no reply and no duplicate
		// entry.
		assertEquals("", host.run("a31", "/citycraft worlds add MARS"));
		assertEquals(OK, host.run("a31", "/citycraft worlds add moon"));
		assertEquals(List.of("world", "mars", "moon"), Settings.getCityWorlds());
		assertTrue(host.read("config.yml").contains("- moon"));
		// A player who is not an operator gets no reply and changes nothing.
		assertEquals("", host.run("u31", "/citycraft worlds remove mars"));
		assertEquals(OK, host.run("a31", "/citycraft worlds remove Moon"));
		// Again the default name is the admin's world, so this removes "mars".
		assertEquals(OK, host.run("a31", "/citycraft worlds remove"));
		assertEquals(List.of("world"), Settings.getCityWorlds());
		assertEquals(H + "/CityCraft ]__.oOo.", first("a31", "/citycraft worlds drop"));
	}

	/** /citycraft set economy|PVP|build|switch|explosions on/off; set plot <type>. */
	@Test
	void setWildSettingsAndPlotType() {
		op("a32", 3);
		// "build" is listed twice because it is expected to switch both wild_build and
		// wild_use_items.
		String[][] keys = { { "economy", "UseEconomy" }, { "PVP", "wild_PVP" }, { "build", "wild_build" }, { "build", "wild_use_items" },
				{ "switch", "wild_switch" }, { "explosions", "wild_explosions" } };
		for (String[] k : keys)
			for (String v : new String[] { "off", "enable", "false", "true" }) {
				assertEquals(OK, host.run("a32", "/citycraft set " + k[0] + " " + v));
				assertEquals(!v.matches("off|false"), Settings.getBoolean(k[1]), k[1] + v);
			}
		host.run("a32", "/citycraft set economy off");
		assertFalse(Settings.getBoolean("UseEconomy"));
		// An unreadable value shows the set help and leaves wild_PVP as the loop left it.
		assertEquals(H + "/CityCraft set ]__.oOo.", first("a32", "/citycraft set PVP maybe"));
		assertTrue(Settings.getBoolean("wild_PVP"));
		assertEquals(H + "/CityCraft set ]__.oOo.", first("a32", "/citycraft set fly on"));
		assertEquals(H + "/CityCraft set ]__.oOo.", first("a32", "/citycraft set PVP"));
		city("m32", 3);
		assertEquals(OK, host.run("a32", "/citycraft set plot Farm"));
		// The type is stored in lower case.
		assertEquals("farm", CityCraft.getManager().getPlot("3,0", "world").getPlotType());
		assertEquals(H + "/CityCraft set plot ]__.oOo.", first("a32", "/citycraft set plot help"));
		// x 76 falls in cell 3 at offset 1, which is before the plot's start at offset 3, so the
		// admin stands on road and the set is refused with help.
		host.to("a32", 76, 64, 12);
		assertEquals(H + "/CityCraft set plot ]__.oOo.", first("a32", "/citycraft set plot fishery"));
	}

	/** /citycraft info, worlds and test: the wild settings; the fast farm grows crops around the admin. */
	@Test
	void infoShowsWildSettingsAndFastFarms() {
		host.to(op("a33", 0), -1000, 64, -1000);
		Block[] crops = new Block[20];
		for (int i = 0; i < 20; i++) {
			b(-1040 + i * 4, 63, -990, SOIL, 0);
			crops[i] = b(-1040 + i * 4, 64, -990, CROPS, 0);
		}
		String info = H + "Settings ]__.oOo.\nexplosions true\nPVP true\nbuild true\ninteract true\n";
		assertEquals(info, host.run("a33", "/citycraft info"));
		// The info command itself must already have raised some of the twenty crops, and "test"
		// must raise them further.
		int grown = sum(crops);
		assertTrue(grown > 0);
		assertEquals(info, host.run("a33", "/citycraft worlds"));
		assertEquals("", host.run("a33", "/citycraft test"));
		assertTrue(sum(crops) > grown);
	}

	/**
	 * Adds up the crops' data values, so the total is their combined growth stage.
	 */
	static int sum(Block[] crops) {
		return Arrays.stream(crops).mapToInt(Block::getData).sum();
	}

	/** /citycraft help, also for no or an unknown word; nothing for a non-admin. */
	@Test
	void helpForAdminsOnly() {
		String help = H + "/CityCraft ]__.oOo.\nAdmin /CityCraft worlds add (name)| by defaul use your current world name\n"
				+ "Admin /CityCraft worlds remove (name) | by defaul use your current world name\n"
				+ "Admin /CityCraft set [field] (on/off) | use /citycraft set to show options\n"
				+ "Admin /CityCraft set plot PlotType | use /citycraft set plot help for valid entries\nAdmin /CityCraft info | show settings\n";
		for (String c : new String[] { "/citycraft help", "/citycraft", "/citycraft what" })
			assertEquals(help, host.run(op("a34", 0), c));
		assertEquals("", host.run("u34", "/citycraft help"));
	}

	/** /powerplot set farm|fishery|enchanter|clear, upgrade (admin only), info, help. */
	@Test
	void powerPlotCommands() {
		city("m35", 6);
		// The tail of the info text that the farm and enchanter plots share; a fishery reports
		// MaxLevel 5 instead.
		String a = op("a35", 6), u = "u35", plot = "\nMaxLevel: 3\nPlot:6,0 \n";
		host.at(u, 6, 0);
		assertEquals("", host.run(u, "/powerplot set farm"));
		assertEquals("Successfull set PlotPower to farm", host.run(a, "/powerplot set farm"));
		// Farm starts at level 1, so one upgrade gives level 2, and a second one reaches the
		// maximum of 3.
		assertEquals("Upgrade successfull ", host.run(a, "/powerplot upgrade"));
		assertEquals("", host.run(u, "/powerplot upgrade"));
		assertEquals(H + "Farm Plot ]__.oOo.\nLevel: 2" + plot, host.run(u, "/powerplot info"));
		host.run(a, "/powerplot upgrade");
		assertEquals("Unable to upgrade", host.run(a, "/powerplot upgrade"));
		host.run(a, "/powerplot set fishery");
		assertEquals(H + "Fishery Plot ]__.oOo.\nLevel: 1\nMaxLevel: 5\nPlot:6,0 \n", host.run(u, "/powerplot info"));
		host.run(a, "/powerplot set enchanter");
		assertEquals(H + "Enchanter Plot ]__.oOo.\nLevel: 1" + plot, host.run(u, "/powerplot info"));
		assertEquals("Successfull set PlotPower to clear", host.run(a, "/powerplot set clear"));
		// Clearing removes the power, so both info and upgrade fail afterwards.
		assertEquals("Not a especial plot", host.run(u, "/powerplot info"));
		assertEquals("Unable to upgrade", host.run(a, "/powerplot upgrade"));
		String setHelp = H + "Power Plot Set Help ]__.oOo.";
		assertEquals(setHelp, first(a, "/powerplot set gold"));
		assertEquals(setHelp, first(a, "/powerplot set"));
		// x 151 is on the road of cell 6, at offset 1, so the set is refused.
		host.to(a, 151, 64, 12);
		assertEquals(setHelp, first(a, "/powerplot set farm"));
		String ppHelp = H + "Power Plot Help ]__.oOo.\n/powerplot set type use /powerplot set to show options\n"
				+ "/powerplot upgrade level up power\n/powerplot info display info\n";
		assertEquals(ppHelp, host.run(u, "/powerplot"));
		assertEquals(ppHelp, host.run(u, "/powerplot help"));
	}

	static double cast(Player p) {
		// Fires a launch event for a new hook cast by the player and reads back the bite chance it
		// ends with.
		Fish f = new Fish(p.getLocation(), p);
		host.fire(new ProjectileLaunchEvent(f));
		return f.getBiteChance();
	}

	/** On a fishery plot a hook cast by someone with "fish" (the mayor) bites at once. */
	@Test
	void fisheryHookBitesAtOnce() {
		city("m44", 9);
		host.run(op("a44", 9), "/powerplot set fishery");
		Player m = host.at("m44", 9, 0);
		assertEquals(1.0, cast(m));
		// A player without "fish" on the plot, and the mayor once moved off it, keep the default
		// chance of 1/500.
		assertEquals(1.0 / 500, cast(host.at("s44", 9, 0)));
		host.at("m44", 10, 0);
		assertEquals(1.0 / 500, cast(m));
	}

	/**
	 * Offers cost c for all three slots and returns the costs after the event is handled.
	 */
	static int[] offer(Player p, int c) {
		return host.fire(new PrepareItemEnchantEvent(p, null, new int[] { c, c, c })).getExpLevelCostsOffered();
	}

	static int pay(Player p, int c) {
		return host.fire(new EnchantItemEvent(p, null, c)).getExpLevelCost();
	}

	/** On an enchanter plot the offered costs rise and the paid level falls with the plot's level. */
	@Test
	void enchanterCostsFollowLevel() {
		city("m45", 12);
		String a = op("a45", 12);
		host.run(a, "/powerplot set enchanter");
		Player p = host.at("m45", 12, 0);
		// At level 1 the first offer stays at 10 and the others rise; at level 3 they rise
		// further, and the case for 40 expects costs capped at 50.
		assertArrayEquals(new int[] { 10, 11, 13 }, offer(p, 10));
		assertEquals(27, pay(p, 30));
		host.run(a, "/powerplot upgrade");
		host.run(a, "/powerplot upgrade");
		assertArrayEquals(new int[] { 10, 14, 19 }, offer(p, 10));
		assertArrayEquals(new int[] { 40, 50, 50 }, offer(p, 40));
		assertEquals(22, pay(p, 30));
		// x 301 is on the road of cell 12, so neither offers nor payment change.
		host.to("m45", 301, 64, 12);
		assertArrayEquals(new int[] { 10, 10, 10 }, offer(p, 10));
		assertEquals(30, pay(p, 30));
	}

	/** Another plug-in that stops the tree at x 396 from growing. */
	public static class NoTree implements Listener {
		@EventHandler
		public void onGrow(StructureGrowEvent e) {
			// The flag is set from the x alone, so a tree at any other x is left uncancelled.
			e.setCancelled(e.getLocation().getBlockX() == 396);
		}
	}

	/** Every second a ready farm plot grows its wheat, saplings, cactus, cane, stems, nether wart and cocoa; a tree another plug-in stops leaves its sapling. */
	@Test
	void farmPlotGrowsItsCrops() throws Exception {
		city("m47", 15);
		// The appended map carries "==: Farm", so ConfigurationHandler rebuilds it as a serialized
		// object; time 0.0 makes the plot ready at once, and the restart makes the plugin read the
		// file again.
		Files.writeString(host.data("data/Plots/world/15,0.yml").toPath(), "EspecialPlot: {==: Farm, time: 0.0, level: 3, maxLevel: 3}\n",
				StandardOpenOption.APPEND);
		host.restart();
		host.server.getPluginManager().registerEvents(new NoTree(), host.plugin);
		// A 3 by 3 patch of dirt around the stem at 394,10 gives the fruit ground to appear on.
		for (int i = 0; i < 9; i++)
			b(393 + i / 3, 63, 9 + i % 3, DIRT, 0);
		b(380, 63, 10, SOIL, 0);
		b(405, 63, 10, SOIL, 0);
		// The carrot at z 14 has no soil under it, and the wheat at x 405 lies in cell 16, outside
		// the farm plot, so neither is expected to grow.
		Block wheat = b(380, 64, 10, CROPS, 0), dry = b(380, 64, 14, CARROT, 0), out = b(405, 64, 10, CROPS, 0),
				sapling = b(384, 64, 10, SAPLING, 0), cactus = b(388, 64, 10, CACTUS, 15), cane = b(390, 64, 10, SUGAR_CANE_BLOCK, 15),
				stem = b(394, 64, 10, PUMPKIN_STEM, 7), wart = b(380, 64, 18, NETHER_WARTS, 0), cocoa = b(384, 64, 18, COCOA, 1),
				kept = b(396, 64, 20, SAPLING, 0);
		// 40 ticks are two seconds, so the plot runs twice: wheat goes from 0 to 2, and cocoa,
		// whose age sits above its two facing bits, goes from 1 to 1 + 4 + 4 = 9.
		host.tick(40);
		assertEquals(2, wheat.getData());
		assertEquals(0, dry.getData());
		assertEquals(0, out.getData());
		assertEquals(LOG, sapling.getType());
		assertEquals(SAPLING, kept.getType());
		assertEquals(CACTUS, cactus.getRelative(BlockFace.UP).getType());
		assertEquals(SUGAR_CANE_BLOCK, cane.getRelative(BlockFace.UP).getType());
		int fruit = 0;
		for (BlockFace f : new BlockFace[] { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST })
			fruit += stem.getRelative(f).getType() == PUMPKIN ? 1 : 0;
		assertEquals(1, fruit);
		assertEquals(2, wart.getData());
		assertEquals(9, cocoa.getData());
	}
}
