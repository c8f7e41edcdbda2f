/*
 * Drives the /plot commands through TestHost as if players typed them. It checks the replies, the
 * Plot and Resident records the manager returns, the sale sign in the world and the saved YAML.
 * All tests share one host made in start, so each test that founds a city does so at its own cell
 * along x=0 (z cells 0 to 18), keeping the plots apart. The grid test pins the mapping from block
 * coordinates to plot and road ids that the other tests' coordinates rely on.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import net.zalbetro.citycraft.data.Plot;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlotTest {
	static TestHost host;

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
	}

	/**
	 * Looks a plot up by its cell id; plot(1, 0) reads id "1,0" of world.
	 */
	static Plot plot(int x, int z) {
		return CityCraft.getManager().getPlot(x + "," + z, "world");
	}

	/**
	 * Takes raw block coordinates at height 64, not cell numbers.
	 */
	static Location loc(int x, int z) {
		return new Location(host.server.getWorld("world"), x, 64, z);
	}

	/** Claim by the mayor, by request to the mayor, and by purchase, which leaves the seller's record; with economy off a priced city plot is bought. */
	@Test
	void claim() {
		host.found("ann", "Rome", 0, 0);
		assertEquals("Successfull plot claimed", host.run("ann", "/plot claim"));
		assertEquals("ann", plot(0, 0).getOwner());
		host.at("ann", 1, 0);
		host.run("ann", "/city claim");
		host.at("bob", 1, 0);
		host.run("bob", "/city join Rome");
		host.run("ann", "/plot set type res");
		// A resident's claim of a res city plot tells him nothing, leaves the owner empty and
		// files a request with the mayor instead.
		assertEquals("", host.run("bob", "/plot claim"));
		assertEquals("", plot(1, 0).getOwner());
		assertEquals("[1] new Request from bob Plot Claim", host.told("ann"));
		assertEquals("Request Accepted", host.run("ann", "/request accept"));
		assertEquals("bob", plot(1, 0).getOwner());
		// On sale at 30, the plot is refused to cy while he belongs to no city, and he is told
		// nothing. Once he joins he gets it: the buyer gains the plot id and the seller loses it.
		host.run("bob", "/plot forsale 30");
		host.at("cy", 1, 0);
		assertEquals("", host.run("cy", "/plot claim"));
		host.run("cy", "/city join Rome");
		assertEquals("Successfull plot claimed", host.run("cy", "/plot claim"));
		assertEquals("cy", plot(1, 0).getOwner());
		assertFalse(plot(1, 0).isForSale());
		assertEquals(Set.of("world:1,0"), CityCraft.getManager().getResident("cy").getPlotIds());
		assertEquals(Set.of(), CityCraft.getManager().getResident("bob").getPlotIds());
		// A city plot put on sale by the mayor is bought the same way, adding a second id to cy.
		host.at("ann", 2, 0);
		host.run("ann", "/city claim");
		host.run("ann", "/plot forsale 40");
		host.at("cy", 2, 0);
		assertEquals("Successfull plot claimed", host.run("cy", "/plot claim"));
		assertEquals("cy", plot(2, 0).getOwner());
		assertEquals(Set.of("world:1,0", "world:2,0"), CityCraft.getManager().getResident("cy").getPlotIds());
	}

	/** Unclaim by the owner; the mayor's unclaim of a resident's plot changes nothing. */
	@Test
	void unclaim() {
		host.found("dan", "Tyre", 0, 3);
		host.run("dan", "/plot claim");
		host.at("eli", 0, 3);
		host.run("eli", "/city join Tyre");
		// A resident who does not own the plot gets nothing back from unclaim, and the owner stays
		// dan.
		assertEquals("", host.run("eli", "/plot unclaim"));
		assertEquals("dan", plot(0, 3).getOwner());
		assertEquals("Successfull plot unclaimed", host.run("dan", "/plot unclaim"));
		assertEquals("", plot(0, 3).getOwner());
		assertTrue(CityCraft.getManager().getResident("dan").getPlotIds().isEmpty());
		host.run("dan", "/plot set type res");
		host.run("eli", "/plot claim");
		host.run("dan", "/request accept");
		// Once eli owns the plot through an accepted request, the mayor's unclaim tells him
		// nothing, and eli keeps both the plot and its id.
		assertEquals("", host.run("dan", "/plot unclaim"));
		assertEquals("eli", plot(0, 3).getOwner());
		assertEquals(Set.of("world:0,3"), CityCraft.getManager().getResident("eli").getPlotIds());
	}

	/** Forsale places the sale sign, again from the same spot too, noforsale takes it off. */
	@Test
	void forsale() {
		host.found("fay", "Sidon", 0, 6);
		host.run("fay", "/plot claim");
		assertEquals("plot is now forsale", host.run("fay", "/plot forsale 25"));
		assertTrue(plot(0, 6).isForSale());
		assertEquals(25.0, plot(0, 6).getPrice());
		Location at = host.player("fay").getLocation();
		// The sign stands in the block at fay's spot. Its lines are the owner, forsale, the price
		// as a double after a dollar sign, and the cell id.
		assertArrayEquals(new String[] { "fay", "forsale", "$25.0", "0,6" }, ((Sign) at.getBlock().getState()).getLines());
		// A second forsale from the same spot rewrites the same sign with the new price.
		host.run("fay", "/plot forsale 30");
		assertArrayEquals(new String[] { "fay", "forsale", "$30.0", "0,6" }, ((Sign) at.getBlock().getState()).getLines());
		host.fire(new PlayerInteractEvent(host.player("gus"), Action.RIGHT_CLICK_BLOCK, at.getBlock()));
		assertEquals("[1] new request: claim plot for 30.0", host.told("gus"));
		assertEquals("plot not longer forsale", host.run("fay", "/plot noforsale"));
		assertFalse(plot(0, 6).isForSale());
		// noforsale turns the sign block into air.
		assertEquals(Material.AIR, at.getBlock().getType());
	}

	/** Plot info, the road text and the location error. */
	@Test
	void info() {
		host.found("gil", "Ur", 0, 9);
		// A fresh city plot has an empty owner, a blank type, and every flag false.
		String d = ".oOo.__[ world:0,9 ]__.oOo.\nOwner: \nCity: Ur\ntype:  :\nPVP: false Explosions: false Firespread: false Mob spawn: false\n";
		assertEquals(d, host.run("gil", "/plot"));
		assertEquals(d, host.run("gil", "/plot info"));
		// x 1 is offset 1 of cell 0, a road, and z 237 lies in cell 9, so info answers with just
		// the city name; cell 20,9 belongs to no city and gives the error.
		host.to("gil", 1, 64, 237);
		assertEquals("Ur", host.run("gil", "/plot info"));
		host.at("gil", 20, 9);
		assertEquals("Invalid location", host.run("gil", "/plot info"));
	}

	/** Plot set flags and types. */
	@Test
	void set() {
		host.found("hal", "Kish", 0, 12);
		Plot p = plot(0, 12);
		for (String f : new String[] { "PVP", "fire", "explosions", "mob" }) {
			// Each flag is read back through getPermBool, under the same name the command was
			// given.
			assertEquals("Successfull set " + f + " to ON", host.run("hal", "/plot set " + f + " on"));
			assertTrue(p.getPermBool(f));
		}
		assertEquals("Successfull set all to OFF", host.run("hal", "/plot set all off"));
		assertFalse(p.isPVP() || p.isFire() || p.isExplosions() || p.isMob());
		// res is stored as residential; a two-word type splits into type and tag.
		assertEquals("Successfull set type to res  ", host.run("hal", "/plot set type res"));
		assertEquals("residential", p.getType());
		assertEquals("Successfull set type to comercial  ", host.run("hal", "/plot set type comercial"));
		assertEquals("comercial", p.getType());
		host.run("hal", "/plot set type public shop");
		assertEquals("public shop", p.getType() + " " + p.getTag());
		host.run("hal", "/plot set type city farm");
		assertEquals("city farm", p.getType() + " " + p.getTag());
		assertTrue(host.run("hal", "/plot set type help").startsWith(".oOo.__[ /plot set type Page(1/2) ]__.oOo."));
		assertTrue(host.run("hal", "/plot set type help 2").startsWith(".oOo.__[ /plot set type Page(2/2) ]__.oOo."));
		host.at("ivo", 0, 12);
		// ivo never joined Kish and is refused while standing on its plot.
		assertEquals("You don't have the permission", host.run("ivo", "/plot set pvp on"));
	}

	/** Plot attributes add, remove and clear, saved. */
	@Test
	void attributes() throws Exception {
		host.found("jon", "Uruk", 0, 15);
		host.run("jon", "/plot claim");
		Plot p = plot(0, 15);
		assertEquals("Successfull edit permission", host.run("jon", "/plot attributes add kim build"));
		host.run("jon", "/plot attributes add lea build");
		host.run("jon", "/plot attributes add kim switch");
		host.run("jon", "/plot attributes add kim use_items");
		assertEquals(Set.of("kim", "lea"), p.getPerm("build"));
		// The plot's lists are saved as YAML sets in data/Plots/world/<cell id>.yml.
		assertTrue(host.read("data/Plots/world/0,15.yml").contains("use_items: !!set\n  kim: null"));
		host.run("jon", "/plot attributes remove kim build");
		assertEquals(Set.of("lea"), p.getPerm("build"));
		// Only kim was on switch; clear, given the name x, still leaves the list empty.
		host.run("jon", "/plot attributes clear x switch");
		assertEquals(Set.of(), p.getPerm("switch"));
		host.at("kim", 0, 15);
		// kim is on the plot's lists but is not the owner, so he may not edit them.
		assertEquals("This are does not belong to you.", host.run("kim", "/plot attributes add kim build"));
	}

	/** Plot help. */
	@Test
	void help() {
		String h = ".oOo.__[ /plot help ]__.oOo.\n/plot claim\n/plot unclaim\n/plot forsale \n/plot noforsale \n/plot info \n/plot set \n/plot attributes \n/plot help \n";
		// ? and an unknown word such as what print the same help.
		assertEquals(h, host.run("mo", "/plot help"));
		assertEquals(h, host.run("mo", "/plot ?"));
		assertEquals(h, host.run("mo", "/plot what"));
	}

	/** The plot grid on plots, roads, negative coordinates and other worlds. */
	@Test
	void grid() {
		// Cells span 25 blocks per axis; negative cells run from -1 down to -25. Offsets 3 to 22
		// of a cell are plot, and offsets 0 to 2 and 23 to 24 are road, which getPlotId marks with
		// r: and its own cell's id. So x -1 is offset 24 of cell -1 and x -23 is offset 2 of cell
		// -1, both r:-1,0; at -26,25 both coordinates are road, giving r:-2,1.
		assertEquals("0,0", CityUtil.getPlotId(loc(3, 22)));
		assertEquals("r:0,0", CityUtil.getPlotId(loc(2, 12)));
		assertEquals("r:0,0", CityUtil.getPlotId(loc(23, 12)));
		assertEquals("r:-1,0", CityUtil.getPlotId(loc(-1, 12)));
		assertEquals("r:-1,0", CityUtil.getPlotId(loc(-23, 12)));
		assertEquals("-1,-1", CityUtil.getPlotId(loc(-22, -3)));
		assertEquals("r:-2,1", CityUtil.getPlotId(loc(-26, 25)));
		// getCityPlotId gives the cell id for plot and road alike; x 25 is offset 0 of cell 1, a
		// road for getPlotId, yet 1,0 here.
		assertEquals("-1,0", CityUtil.getCityPlotId(loc(-1, 24)));
		assertEquals("-1,-1", CityUtil.getCityPlotId(loc(-25, -23)));
		assertEquals("1,0", CityUtil.getCityPlotId(loc(25, 0)));
		Location nether = new Location(host.server.getOrCreateWorld("nether"), 12, 64, 12);
		// In a world other than world, both ids are empty.
		assertEquals("", CityUtil.getPlotId(nether));
		assertEquals("", CityUtil.getCityPlotId(nether));
	}

	/** Permission precedence of owner, mayor, build list, resident and stranger. */
	@Test
	void permissions() {
		host.found("ned", "Akkad", 0, 18);
		host.run("ned", "/plot forsale");
		host.at("ola", 0, 18);
		host.run("ola", "/city join Akkad");
		host.run("ola", "/plot claim");
		host.run("ola", "/plot attributes add pia build");
		host.at("rex", 0, 18);
		host.run("rex", "/city join Akkad");
		host.at("sam", 0, 18);
		CityManager m = CityCraft.getManager();
		// in is the middle of cell 0,18 (18*25+12 = 462), road is offset 1 of that cell, and wild
		// lies in cell 0,21.
		Location in = loc(12, 462), road = loc(1, 462), wild = loc(12, 537);
		// ola owns the plot, ned is mayor and pia is on its build list; rex, a resident, and sam,
		// an outsider, are refused.
		for (String n : new String[] { "ola", "ned", "pia" })
			assertTrue(m.havePermission(host.player(n), in, "build"), n);
		for (String n : new String[] { "rex", "sam" })
			assertFalse(m.havePermission(host.player(n), in, "build"), n);
		assertTrue(m.havePermission(host.player("ned"), road, "build"));
		assertFalse(m.havePermission(host.player("rex"), road, "build"));
		assertTrue(m.havePermission(host.player("sam"), wild, "build"));
		Plot p = plot(0, 18);
		// Plot rights depend on the action: the owner may unclaim but not fill, the mayor may fill
		// but not clean, and the build list gives pia no switch.
		assertTrue(p.havePermission(m.getResident("ola"), "unclaim"));
		assertFalse(p.havePermission(m.getResident("ola"), "fill"));
		assertTrue(p.havePermission(m.getResident("ned"), "fill"));
		assertFalse(p.havePermission(m.getResident("ned"), "clean"));
		assertFalse(p.havePermission(m.getResident("pia"), "switch"));
	}
}
