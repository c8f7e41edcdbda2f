/*
 * Checks the money side of the city commands with UseEconomy on. It covers founding, claiming and
 * unclaiming cells, the city bank, plot clean, mark and fill, plot sales by command and by sign
 * click, and the periodic upkeep. One TestHost serves every test, configured with an hourly
 * PayInterval, LastPayTime at zero and no plot clean delay. Each test credits its own players
 * through host.economy and reads balances back, so every asserted amount can be traced from those
 * deposits. Cells are 25 blocks wide, so block coordinates are computed as cell * 25 plus an
 * offset.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.zalbetro.citycraft.events.PlotEvent;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EconomyTest {
	static TestHost host;

	@BeforeAll
	static void start() throws Exception {
		// With LastPayTime at '0', the first hour of ticks makes upkeep fall due; with
		// PlotCleanDelay 0, the block checks see the changes right after each plot command.
		host = new TestHost("UseEconomy: true", "PayInterval: 1h", "LastPayTime: '0'", "PlotCleanDelay: 0");
	}

	static World world() {
		return host.server.getWorld("world");
	}

	static Material type(int x, int y, int z) {
		return world().getBlockAt(x, y, z).getType();
	}

	static double money(String name) {
		return host.economy.getBalance(name);
	}

	static String owner(String id) {
		return CityCraft.getManager().getPlot(id, "world").getOwner();
	}

	/** Founding a city costs newCityPrice; without it the city is refused. */
	@Test
	void newCityCostsItsPrice() {
		host.economy.depositPlayer("ann", 150);
		assertEquals("ann have created city Rome", host.found("ann", "Rome", 1, 0));
		// 150 deposited and 50 left shows that a new city costs 100, so bea's 99 is refused and
		// kept in full.
		assertEquals(50, money("ann"));
		host.economy.depositPlayer("bea", 99);
		assertEquals("Not enough money\nCity no created", host.found("bea", "Veii", 1, 3));
		assertNull(CityCraft.getManager().getCity("Veii"));
		assertEquals(99, money("bea"));
	}

	/** The mayor claims a cell next to the city, within PlotRation x residents, paying landClaim; a refused claim costs nothing. */
	@Test
	void claimExpandsNextToTheCityWithinTheRation() {
		host.economy.depositPlayer("cal", 100);
		host.found("cal", "Capua", 4, 0);
		host.at("cal", 5, 0);
		// Founding took all of cal's 100. The 50 deposited next is exactly the land price, as the
		// balance of 0 after expand shows, and expand works like claim.
		assertEquals("Not enough money\nUnable to expand city", host.run("cal", "/city claim"));
		host.economy.depositPlayer("cal", 50);
		assertEquals("The City have been expanded", host.run("cal", "/city expand"));
		assertEquals(0, money("cal"));
		assertEquals("Capua", CityCraft.getManager().getPlot("5,0", "world").getCityName());
		host.economy.depositPlayer("cal", 500);
		host.at("cal", 7, 0);
		// Cell 7,0 does not touch Capua (4,0 and 5,0), so the claim is refused and nothing is
		// charged.
		assertEquals("Unable to expand city", host.run("cal", "/city claim"));
		assertEquals(500, money("cal"));
		host.at("cal", 6, 0);
		host.run("cal", "/city claim");
		host.at("cal", 6, 1);
		host.run("cal", "/city claim");
		host.at("cal", 7, 0);
		// With one resident the ration is 4 cells: 4,0, 5,0, 6,0 and 6,1. Cell 7,0 now touches
		// 6,0, but the size limit refuses it.
		assertEquals("Max size reached\nUnable to expand city", host.run("cal", "/city claim"));
		assertEquals(4, CityCraft.getManager().getCity("Capua").getSize());
	}

	/** The mayor gives a cell of his city back. */
	@Test
	void unclaimGivesTheCellBack() {
		host.economy.depositPlayer("dan", 150);
		host.found("dan", "Cumae", 10, 0);
		host.at("dan", 11, 0);
		host.run("dan", "/city claim");
		// Unclaiming removes the plot record itself, not just its owner, and Cumae shrinks back to
		// its founding cell.
		assertEquals("The land successfull unclaimed", host.run("dan", "/city unclaim"));
		assertNull(CityCraft.getManager().getPlot("11,0", "world"));
		assertEquals(1, CityCraft.getManager().getCity("Cumae").getSize());
		host.at("dan", 13, 0);
		// Cell 13,0 is not Cumae's land, so there is nothing to give back.
		assertEquals("Unable to unclaim land", host.run("dan", "/city unclaim"));
	}

	/** Bank deposit, withdraw (mayor only) and balance, within what each side holds. */
	@Test
	void bankMovesMoneyBetweenResidentAndCity() {
		host.economy.depositPlayer("eve", 150);
		host.found("eve", "Baiae", 16, 0);
		// eve holds 50 after founding, so depositing 30 leaves her 20 and the bank 30.
		assertEquals("New balance: $30.00", host.run("eve", "/city bank deposit 30"));
		assertEquals(20, money("eve"));
		// Deposits above her 20 and withdrawals above the bank's 20 are refused with an empty
		// reply.
		assertEquals("", host.run("eve", "/city bank deposit 21"));
		assertEquals("New balance: $20.00", host.run("eve", "/city bank withdraw 10"));
		assertEquals(30, money("eve"));
		assertEquals("", host.run("eve", "/city bank withdraw 21"));
		host.run("fay", "/city join Baiae");
		// fay is a plain resident, so her withdrawal is refused and her balance stays 0.
		assertEquals("", host.run("fay", "/city bank withdraw 5"));
		assertEquals(0, money("fay"));
		assertEquals("New balance: $20.00", host.run("eve", "/city bank balance"));
	}

	/** Plot clean, mark and fill: what they change, costs, cool-down and the limit of simultaneous tasks, which refunds the cost. */
	@Test
	void plotCleanMarkAndFill() {
		// b is the lowest block x of cell 19, where Pompeii lies: 19 * 25 = 475.
		int b = 19 * 25;
		host.economy.depositPlayer("gus", 120);
		host.found("gus", "Pompeii", 19, 0);
		// These blocks probe the limits: stone at heights 64, 84 and 85 for clean, and stone and
		// water at height 60 for fill.
		world().getBlockAt(b + 1, 64, 1).setType(Material.STONE);
		world().getBlockAt(b + 9, 84, 9).setType(Material.STONE);
		world().getBlockAt(b + 9, 85, 9).setType(Material.STONE);
		world().getBlockAt(b + 5, 60, 5).setType(Material.STONE);
		world().getBlockAt(b + 6, 60, 6).setType(Material.WATER);
		// gus had 20 after founding. Clean costs 10 and clears blocks up to height 84 but not at
		// 85.
		assertEquals("Successfull clean plot", host.run("gus", "/city plot clean"));
		assertEquals(Material.AIR, type(b + 1, 64, 1));
		assertEquals(Material.AIR, type(b + 9, 84, 9));
		assertEquals(Material.STONE, type(b + 9, 85, 9));
		assertEquals(10, money("gus"));
		assertEquals("", host.run("gus", "/city plot mark"));
		// mark places fences 3 and 22 blocks into the cell on both axes, while the centre at 12
		// stays air.
		assertEquals(Material.FENCE, type(b + 3, 64, 3));
		assertEquals(Material.FENCE, type(b + 22, 64, 22));
		assertEquals(Material.AIR, type(b + 12, 64, 12));
		// fill puts dirt into air and water from height 59 to 63 across offsets 0 to 24, leaving
		// stone in place and 58 as air. mark and fill together take gus's last 10.
		assertEquals("Successfull fill plot", host.run("gus", "/city plot fill"));
		assertEquals(Material.DIRT, type(b, 59, 0));
		assertEquals(Material.DIRT, type(b + 24, 63, 24));
		assertEquals(Material.DIRT, type(b + 6, 60, 6));
		assertEquals(Material.STONE, type(b + 5, 60, 5));
		assertEquals(Material.AIR, type(b, 58, 0));
		assertEquals(0, money("gus"));
		// A second fill within the cool-down is refused, and clean with a zero balance is refused
		// for lack of money.
		assertEquals("Cold down in progres... ", host.run("gus", "/city plot fill"));
		assertEquals("Not enough money", host.run("gus", "/city plot clean"));
		host.economy.depositPlayer("gus", 10);
		// Each PlotEvent built here takes one slot of the simultaneous task limit. With two held,
		// clean is refused and gus keeps his 10. The reduce calls release the slots, and the fence
		// still standing shows that the refused clean changed nothing.
		new PlotEvent(host.player("gus"), null);
		new PlotEvent(host.player("gus"), null);
		assertEquals("Esceeded the limits, try latter", host.run("gus", "/city plot clean"));
		assertEquals(10, money("gus"));
		PlotEvent.reduce();
		PlotEvent.reduce();
		assertEquals(Material.FENCE, type(b + 3, 64, 3));
	}

	/** /plot claim on a plot for sale: refused without the price, else paid once to the city. */
	@Test
	void plotClaimPaysTheCityOnce() {
		host.economy.depositPlayer("hal", 150);
		host.found("hal", "Ostia", 22, 0);
		host.at("hal", 23, 0);
		host.run("hal", "/city claim");
		assertEquals("plot is now forsale", host.run("hal", "/plot forsale 100"));
		host.economy.depositPlayer("ida", 99);
		host.run("ida", "/city join Ostia");
		host.at("ida", 23, 0);
		// With 99 of the 100 asked, ida's claim leaves the plot unowned and her money untouched.
		// One more unit lets it through, and the full price goes to Ostia's bank.
		host.run("ida", "/plot claim");
		assertEquals("", owner("23,0"));
		assertEquals(99, money("ida"));
		host.economy.depositPlayer("ida", 1);
		assertEquals("Successfull plot claimed", host.run("ida", "/plot claim"));
		assertEquals("ida", owner("23,0"));
		assertEquals(0, money("ida"));
		assertEquals(100, CityCraft.getManager().getCity("Ostia").getBalance());
	}

	/** A sale-sign click and /request accept: refused without the price, else paid once to the seller, whose record drops the plot. */
	@Test
	void acceptedRequestPaysTheSellerOnce() {
		host.economy.depositPlayer("lea", 150);
		host.found("lea", "Tibur", 26, 0);
		host.at("lea", 27, 0);
		host.run("lea", "/city claim");
		host.run("lea", "/plot claim");
		host.run("lea", "/plot forsale 100");
		host.economy.depositPlayer("mo", 99);
		host.run("mo", "/city join Tibur");
		// The click targets the sign block of cell 27,0 at x = 27 * 25 + 12 = 687, height 64, z
		// 12. The click is repeated after the failed accept, so the second accept has a fresh
		// request to act on.
		PlayerInteractEvent click = new PlayerInteractEvent(host.player("mo"), Action.RIGHT_CLICK_BLOCK, world().getBlockAt(27 * 25 + 12, 64, 12));
		host.fire(click);
		assertEquals("Plot claim fail", host.run("mo", "/request accept"));
		assertEquals("lea", owner("27,0"));
		host.economy.depositPlayer("mo", 1);
		host.fire(click);
		assertEquals("Request Accepted", host.run("mo", "/request accept"));
		assertEquals("mo", owner("27,0"));
		assertEquals(0, money("mo"));
		// For a plot a resident sells, the 100 goes to lea herself, Tibur's bank stays at 0 and
		// the plot leaves lea's record.
		assertEquals(100, money("lea"));
		assertTrue(CityCraft.getManager().getResident("lea").getPlotIds().isEmpty());
		assertEquals(0, CityCraft.getManager().getCity("Tibur").getBalance());
	}

	/** Every PayInterval each city pays plotCost per plot from its bank and is told; LastPayTime survives a restart. */
	@Test
	void upkeepIsPaidEveryIntervalAndItsTimeKept() throws Exception {
		host.economy.depositPlayer("uma", 200);
		host.found("uma", "Antium", 30, 0);
		host.at("uma", 31, 0);
		host.run("uma", "/city claim");
		host.run("uma", "/city bank deposit 50");
		host.economy.depositPlayer("vic", 100);
		host.found("vic", "Nola", 34, 0);
		host.told("uma");
		// 72000 ticks is one hour at the server's 20 ticks per second, matching PayInterval 1h.
		// Antium has two plots and a bank of 50; paying leaves 30, which is 10 per plot. Nola's
		// bank was never funded, so vic is warned instead.
		host.tick(72000);
		assertEquals("City maintenance has been paid", host.told("uma"));
		assertEquals("City is goin out of funding", host.told("vic"));
		assertEquals("New balance: $30.00", host.run("uma", "/city bank balance"));
		String paid = host.read("config.yml").lines().filter(l -> l.startsWith("LastPayTime")).findFirst().get();
		// The stored LastPayTime, stripped to its digits, must be a millisecond time within the
		// last minute.
		assertTrue(System.currentTimeMillis() - Long.parseLong(paid.replaceAll("\\D", "")) < 60000);
		host.restart();
		host.tick(100);
		// After a restart and 100 more ticks, the same LastPayTime line remains and the balance is
		// still 30, so the restart does not cause a second payment.
		assertTrue(host.read("config.yml").contains(paid));
		assertEquals("New balance: $30.00", host.run("uma", "/city bank balance"));
	}
}
