/*
 * Checks the plug-in's event handlers by firing Bukkit events through one shared TestHost. Each
 * check reads whether the event was cancelled, which blocks the handlers left in a list, or what a
 * player was told. Every test founds its city on its own plot cell along z=0 (x cells 5 to 45), so
 * the state that earlier tests leave in the host does not reach later ones. The helpers cover the
 * common steps: placing a block and firing its place event, collecting who may build, exploding a
 * list of blocks, making a player with exactly one permission node, and moving a player through
 * the move event.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.zalbetro.citycraft.data.Plot;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.hanging.*;
import org.bukkit.event.player.*;
import org.bukkit.event.world.StructureGrowEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ListenerTest {
	/**
	 * One host for the whole class, made once by start, so cities, residents and flags set by one
	 * test stay for the later ones.
	 */
	static TestHost host;
	static World w;

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
		w = host.server.getWorld("world");
	}

	static Block b(int x, int y, int z) {
		return w.getBlockAt(x, y, z);
	}

	/**
	 * Founds the city with the mayor standing in the middle of plot cell x,0, which TestHost.at
	 * puts at block x*25+12, 64, 12, and returns the block he stands in; city(.., 5) gives
	 * 137,64,12.
	 */
	static Block city(String mayor, String name, int x) {
		host.found(mayor, name, x, 0);
		return host.player(mayor).getLocation().getBlock();
	}

	/**
	 * Fires the event and reports whether a handler cancelled it, which is how most checks here
	 * read a denial.
	 */
	static boolean x(Event e) {
		return host.fire(e).isCancelled();
	}

	/**
	 * The block takes the new type before the event fires and keeps it even when the event is
	 * cancelled, so a later check on the same block sees that type; returns true when the placing
	 * was denied.
	 */
	static boolean place(Player p, Block k, Material m) {
		k.setType(m);
		return x(new BlockPlaceEvent(k, p));
	}

	/**
	 * Lists the players whose stone placement was not cancelled, in the order given and each
	 * followed by one space; every try sets the block to stone again.
	 */
	static String builders(Block k, String... names) {
		String s = "";
		for (String n : names)
			if (!place(host.player(n), k, Material.STONE))
				s += n + " ";
		return s;
	}

	/**
	 * The handlers edit the explosion's block list in place, so it is copied into a mutable list
	 * and returned; what is left are the blocks the blast would still destroy. The creeper and the
	 * blast are both at the first argument.
	 */
	static List<Block> boom(Block at, Block... k) {
		List<Block> l = new ArrayList<>(List.of(k));
		host.fire(new EntityExplodeEvent(new Entity(EntityType.CREEPER, at.getLocation()), at.getLocation(), l));
		return l;
	}

	/**
	 * A player built directly rather than by host.player, whose hasPermission is true for exactly
	 * the one node given, so a test can check what a single node grants.
	 */
	static Player granted(String name, String node, Block at) {
		return new Player(name, at.getLocation()) {
			public boolean hasPermission(String n) {
				return n.equals(node);
			}
		};
	}

	/**
	 * As on a server, the event fires while the player still stands at his old spot, and he is
	 * teleported only if no handler cancelled it.
	 */
	static void walk(String n, int x, int z) {
		Player p = host.player(n);
		PlayerMoveEvent e = host.fire(new PlayerMoveEvent(p, p.getLocation(), new Location(w, x, 64, z)));
		if (!e.isCancelled())
			p.teleport(e.getTo());
	}

	/** Placing and breaking need build, public shop plots take shop blocks, breaking the sale sign ends the sale. */
	@Test
	void buildProtection() {
		// Alba is cell 5, so k is 137,64,12 on the plot the mayor stands on; ab is a stranger
		// there.
		Block k = city("al", "Alba", 5);
		Player s = host.player("ab");
		assertTrue(place(s, k, Material.STONE));
		assertEquals("You can not build here", host.told(s));
		assertTrue(x(new BlockBreakEvent(k, s)));
		assertEquals("You can not break here", host.told(s));
		assertFalse(place(host.player("al"), k, Material.STONE));
		host.run("al", "/plot set type public shop");
		// As a public shop the plot lets a stranger place a chest but still not stone.
		assertFalse(place(s, k, Material.CHEST));
		assertTrue(place(s, k, Material.STONE));
		// forsale puts the sale sign in the block at the mayor's spot, which is k, so the break
		// below hits the sign.
		host.run("al", "/plot forsale 40");
		Plot p = CityCraft.getManager().getPlot(k.getLocation());
		assertTrue(p.isForSale());
		assertFalse(x(new BlockBreakEvent(k, host.player("al"))));
		// The sale ends only after a scheduler tick.
		host.tick(1);
		assertFalse(p.isForSale());
		assertEquals("plot not longer forsale", host.told("al"));
	}

	/** Buckets need use_items, SwitchIds blocks and EntitySwitchIds entities need switch (the city's or the plot's list), a click on a sale sign files a claim request, signs on a road throw nothing. */
	@Test
	void useAndSwitch() {
		// Bern is cell 10, block 262,64,12; bs is a stranger, bea the mayor.
		Block k = city("bea", "Bern", 10);
		Player s = host.player("bs"), m = host.player("bea");
		assertTrue(x(new PlayerBucketEmptyEvent(s, k, BlockFace.UP)));
		assertEquals("You can not Items here", host.told(s));
		assertTrue(x(new PlayerBucketFillEvent(s, k, BlockFace.UP)));
		assertFalse(x(new PlayerBucketEmptyEvent(m, k, BlockFace.UP)));
		k.setType(Material.LEVER);
		assertTrue(x(new PlayerInteractEvent(s, Action.RIGHT_CLICK_BLOCK, k)));
		assertEquals("You can not Interact", host.told(s));
		assertFalse(x(new PlayerInteractEvent(m, Action.RIGHT_CLICK_BLOCK, k)));
		// bc gets switch from the city's list while the plot is unowned; after the mayor claims
		// it, bp gets switch from the plot's own list, and the stranger is still refused.
		host.run("bea", "/city attributes add bc switch");
		assertFalse(x(new PlayerInteractEvent(host.player("bc"), Action.RIGHT_CLICK_BLOCK, k)));
		host.run("bea", "/plot claim");
		host.run("bea", "/plot attributes add bp switch");
		assertFalse(x(new PlayerInteractEvent(host.player("bp"), Action.RIGHT_CLICK_BLOCK, k)));
		assertTrue(x(new PlayerInteractEvent(s, Action.RIGHT_CLICK_BLOCK, k)));
		// Stone is no switch block, so a right click on it goes through; stepping on a pressure
		// plate (PHYSICAL) is refused.
		k.setType(Material.STONE);
		assertFalse(x(new PlayerInteractEvent(s, Action.RIGHT_CLICK_BLOCK, k)));
		k.setType(Material.STONE_PLATE);
		assertTrue(x(new PlayerInteractEvent(s, Action.PHYSICAL, k)));
		assertTrue(x(new PlayerInteractEntityEvent(s, new Entity(EntityType.VILLAGER, k.getLocation()))));
		assertFalse(x(new PlayerInteractEntityEvent(s, new Entity(EntityType.PIG, k.getLocation()))));
		host.run("bea", "/plot forsale 50");
		// k now holds the sale sign; only the claim request filed for the stranger is checked, not
		// the cancellation.
		x(new PlayerInteractEvent(s, Action.RIGHT_CLICK_BLOCK, k));
		assertEquals("[1] new request: claim plot for 50.0", host.told(s));
		// x 251 is offset 1 of cell 10, which is road.
		Block road = b(251, 64, 12);
		road.setType(Material.SIGN_POST);
		// Records published to the Server logger while the two road events run land in this list.
		// The handler is removed before the assertion, so logging after that point goes on as
		// usual.
		List<LogRecord> logged = new ArrayList<>();
		Logger server = Logger.getLogger("Server");
		Handler h = new StreamHandler() {
			public void publish(LogRecord r) {
				logged.add(r);
			}
		};
		server.addHandler(h);
		x(new PlayerInteractEvent(s, Action.RIGHT_CLICK_BLOCK, road));
		x(new BlockBreakEvent(road, m));
		server.removeHandler(h);
		assertEquals(List.of(), logged);
	}

	/** A sign reading forsale with a price puts the plot on sale. */
	@Test
	void saleSign() {
		// Cork is cell 15; the sign stands at 387,64,12 on the mayor's plot.
		Block k = city("cid", "Cork", 15);
		k.setType(Material.SIGN_POST);
		// Second line forsale, third line the price after a dollar sign; the plot shows as on
		// sale, priced 250, after the tick below.
		host.fire(new SignChangeEvent(k, host.player("cid"), new String[] { "", "forsale", "$250", "" }));
		host.tick(1);
		Plot p = CityCraft.getManager().getPlot(k.getLocation());
		assertTrue(p.isForSale());
		assertEquals(250, p.getPrice());
		assertEquals("plot is now forsale", host.told("cid"));
	}

	/** Liquids, pistons and trees keep to their plot; forming, fading and growth off plots stop on city land, not in the wild. */
	@Test
	void worldChanges() {
		// Dax is cell 20: x 500 to 524, with plot blocks 503 to 522 and road at 500 to 502 and 523
		// to 524. z 10 lies inside the plot; z 210 lies in cell 20,8, which no test here claims.
		city("dan", "Dax", 20);
		// Flowing from 510 to 511 stays on the plot; from 522 to 523 it would cross onto the road
		// and is stopped.
		assertFalse(x(new BlockFromToEvent(b(510, 64, 10), b(511, 64, 10))));
		assertTrue(x(new BlockFromToEvent(b(522, 64, 10), b(523, 64, 10))));
		// Pushing 520 east moves it to 521, still on the plot; pushing 521 and 522 would move 522
		// onto the road at 523, so that push is cancelled.
		assertFalse(x(new BlockPistonExtendEvent(b(519, 64, 10), List.of(b(520, 64, 10)), BlockFace.EAST)));
		assertTrue(x(new BlockPistonExtendEvent(b(520, 64, 10), List.of(b(521, 64, 10), b(522, 64, 10)), BlockFace.EAST)));
		// The tree block at 523 is off the plot and is removed from the list; the one at 521
		// stays.
		List<BlockState> tree = new ArrayList<>(List.of(b(521, 65, 10).getState(), b(523, 65, 10).getState()));
		host.fire(new StructureGrowEvent(b(521, 64, 10).getLocation(), TreeType.TREE, false, null, tree));
		assertEquals(1, tree.size());
		assertEquals(521, tree.get(0).getX());
		// Forming on the plot and fading on the road at 501 are cancelled, forming in the wild
		// cell is not; growth is cancelled only on the road.
		assertTrue(x(new BlockFormEvent(b(510, 64, 10), null)));
		assertTrue(x(new BlockFadeEvent(b(501, 64, 10), null)));
		assertFalse(x(new BlockFormEvent(b(510, 64, 210), null)));
		assertTrue(x(new BlockGrowEvent(b(501, 64, 10), null)));
		assertFalse(x(new BlockGrowEvent(b(510, 64, 10), null)));
		assertFalse(x(new BlockGrowEvent(b(510, 64, 210), null)));
	}

	/** Explosions spare blocks where the flag is off, fire spreads only where it is on, hanging things need build in city worlds only. */
	@Test
	void explosionsFireHanging() {
		// Elx is cell 25, so in is 637,64,12; wild is 637,64,212 in cell 25,8.
		Block in = city("eli", "Elx", 25), wild = b(637, 64, 212);
		// With explosions off in the city, a blast in the wild keeps the wild block but drops the
		// city one. A blast from the city leaves no block at all, not even the wild one.
		assertEquals(List.of(wild), boom(wild, in, wild));
		assertEquals(List.of(), boom(in, wild));
		host.run("eli", "/city set explosions on");
		// With explosions on for the city, both blocks stay.
		assertEquals(List.of(in, wild), boom(in, in, wild));
		// With fire off, ignition on city land is cancelled and in the wild allowed; turning fire
		// on for the mayor's plot lets it through.
		assertTrue(x(new BlockIgniteEvent(in)));
		assertFalse(x(new BlockIgniteEvent(wild)));
		host.run("eli", "/plot set fire on");
		assertFalse(x(new BlockIgniteEvent(in)));
		Entity art = new Entity(EntityType.PAINTING, in.getLocation());
		Player s = host.player("es"), m = host.player("eli");
		assertTrue(x(new HangingPlaceEvent(art, s, in, BlockFace.UP)));
		assertFalse(x(new HangingPlaceEvent(art, m, in, BlockFace.UP)));
		assertTrue(x(new HangingBreakByEntityEvent(art, s)));
		assertFalse(x(new HangingBreakByEntityEvent(art, m)));
		// In the new world far, a stranger may break a painting.
		assertFalse(x(new HangingBreakByEntityEvent(new Entity(EntityType.PAINTING, new Location(host.server.getOrCreateWorld("far"), 0, 64, 0)), s)));
	}

	/** Hostile mobs need the mob flag on city land, passive mobs are protected, PVP needs both spots to allow it. */
	@Test
	void mobsAndPvp() {
		// Faro is cell 30, so in is 762,64,12; wild is 762,64,212.
		Location in = city("fin", "Faro", 30).getLocation(), wild = new Location(w, 762, 64, 212);
		Entity z = new Entity(EntityType.ZOMBIE, in);
		// A cancelled hostile spawn also leaves the zombie marked dead.
		assertTrue(x(new CreatureSpawnEvent(z)));
		assertTrue(z.isDead());
		assertFalse(x(new CreatureSpawnEvent(new Entity(EntityType.PIG, in))));
		assertFalse(x(new CreatureSpawnEvent(new Entity(EntityType.ZOMBIE, wild))));
		host.run("fin", "/plot set mob on");
		assertFalse(x(new CreatureSpawnEvent(new Entity(EntityType.ZOMBIE, in))));
		Player a = host.player("fa"), c = host.player("fc");
		assertTrue(x(new EntityDamageByEntityEvent(a, new Entity(EntityType.COW, in))));
		assertEquals("You can not damage COW", host.told(a));
		assertFalse(x(new EntityDamageByEntityEvent(host.player("fin"), new Entity(EntityType.COW, in))));
		a.teleport(wild);
		c.teleport(wild);
		// With both players in the wild the hit is allowed. With only the victim moved into the
		// city it is refused, so the victim's spot alone can block PVP.
		assertFalse(x(new EntityDamageByEntityEvent(a, c)));
		c.teleport(in);
		assertTrue(x(new EntityDamageByEntityEvent(a, c)));
		assertEquals("PVP is no allowed here", host.told(a));
		host.run("fin", "/plot set pvp on");
		a.teleport(in);
		assertFalse(x(new EntityDamageByEntityEvent(a, c)));
		// 751 is offset 1 of cell 30, the road. The plot's pvp flag does not reach it, so the hit
		// is refused until the city's pvp is on. walk is used so the move handler sees both
		// players arrive.
		walk("fa", 751, 12);
		walk("fc", 751, 12);
		assertTrue(x(new EntityDamageByEntityEvent(a, c)));
		host.run("fin", "/city set pvp on");
		assertFalse(x(new EntityDamageByEntityEvent(a, c)));
	}

	/** Moving into another plot names its owner, Unowned, the city, the road or the Wilderness. */
	@Test
	void plotNames() {
		// gus owns cell 35,0; cell 36,0 is a city plot typed res with no owner; cell 35,1 is a
		// city plot with no type.
		city("gus", "Gent", 35);
		host.run("gus", "/plot claim");
		host.at("gus", 36, 0);
		host.run("gus", "/city claim");
		host.run("gus", "/plot set type res");
		host.at("gus", 35, 1);
		host.run("gus", "/city claim");
		// The first walk, to cell 35,1, has no line in the expected text. The next six give, in
		// order: gus's plot, the unowned res plot 36,0, the road at 901 named after the city,
		// gus's plot again, the untyped city plot 35,1 named after the city, and the road of the
		// unclaimed cell 36,8 as Wilderness.
		walk("gw", 887, 37);
		walk("gw", 887, 12);
		walk("gw", 912, 12);
		walk("gw", 901, 12);
		walk("gw", 887, 12);
		walk("gw", 887, 37);
		walk("gw", 901, 212);
		assertEquals("~ gus\n~ Unowned\n~ Gent\n~ gus\n~ Gent\n~ Wilderness", host.told("gw"));
	}

	/** Login loads the resident, logout drops his metadata, a new login gets a fresh cache for requests. */
	@Test
	void loginLogout() throws Exception {
		city("hal", "Hull", 40);
		// Joining hy fires login: the resident gets res metadata and is written to Residents.yml
		// at once.
		Player p = host.player("hy");
		assertTrue(p.hasMetadata("res"));
		assertTrue(host.read("data/Residents.yml").contains("hy"));
		host.run("hal", "/city resident add hy");
		assertEquals("[1] new Request from hal City Join", host.told(p));
		// After quit, host.player logs hy in again as a new Player q. His next request is numbered
		// 1 again, so his request cache started empty.
		host.server.quit(p);
		assertFalse(p.hasMetadata("res") || p.hasMetadata("cache"));
		Player q = host.player("hy");
		host.run("hal", "/city resident add hy");
		assertEquals("[1] new Request from hal City Join", host.told(q));
	}

	/** Who may build on owned and city land and in the wild; citycraft.admin.use_items grants item use only. */
	@Test
	void permissionPrecedence() {
		// Ives is cell 45; city is the mayor's block 1137,64,12, own is 1162,64,12 in cell 46,0,
		// and wild is 1162,64,212 in cell 46,8.
		Block city = city("ian", "Ives", 45), own = b(1162, 64, 12), wild = b(1162, 64, 212);
		for (String r : new String[] { "ir", "ias", "iow" })
			host.run(r, "/city join Ives");
		// ias becomes a city assistant; cell 46,0 is claimed for the city, put on sale with no
		// price and claimed by resident iow.
		host.run("ian", "/city attributes add ias assistants");
		host.at("ian", 46, 0);
		host.run("ian", "/city claim");
		host.run("ian", "/plot forsale");
		host.at("iow", 46, 0);
		host.run("iow", "/plot claim");
		host.player("iop").setOp(true);
		String[] all = { "iop", "iow", "ian", "ias", "ir", "ix" };
		// With no lists set, on iow's plot the op, the owner and the mayor build, and on the city
		// plot the op, the mayor and the assistant; ir and ix build on neither.
		assertEquals("iop iow ian ", builders(own, all));
		assertEquals("iop ian ias ", builders(city, all));
		host.run("ian", "/city attributes add ir build");
		host.run("iow", "/plot attributes add ix build");
		// The city's build list lets ir build on city land only; the plot's list lets ix build on
		// iow's plot only.
		assertEquals("iop iow ian ix ", builders(own, all));
		assertEquals("iop ian ias ir ", builders(city, all));
		assertEquals("iop iow ian ias ir ix ", builders(wild, all));
		// With wild build turned off, only the op still builds in the wild, and the node
		// citycraft.wild.build does not bring it back.
		host.run("iop", "/citycraft set build off");
		assertEquals("iop ", builders(wild, all));
		assertFalse(place(granted("iw", "citycraft.wild.build", wild), wild, Material.STONE));
		host.run("iop", "/citycraft set build on");
		// use_items lets uma empty a bucket on iow's plot, but not place a block there.
		Player uma = granted("uma", "citycraft.admin.use_items", own);
		assertFalse(x(new PlayerBucketEmptyEvent(uma, own, BlockFace.UP)));
		assertTrue(place(uma, own, Material.STONE));
	}
}
