/*
 * Drives the /resident and /request commands through one TestHost shared by the class. Each check
 * compares the exact text players are told, down to line breaks and trailing spaces. The request
 * tests build up invitations and plot claims, then read the list to see which request each command
 * took.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResidentTest {
	static TestHost host;

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
	}

	/** Resident details, own and by name, also while another online name starts with it. */
	@Test
	void info() {
		host.found("ann", "Rome", 0, 0);
		host.run("ann", "/plot claim");
		host.run("ann", "/resident friends add bob");
		// Plots counts ann's one claimed plot; Bank shows two decimals.
		String a = ".oOo.__[ ann ]__.oOo.\nPlots: 1\nCity: Rome\nCityOwner: Rome\nBank: $0.00\nFriends(1): bob";
		assertEquals(a, host.run("ann", "/resident"));
		assertEquals(a, host.run("ann", "/resident info"));
		assertEquals(a, host.run("bob", "/resident info ann"));
		assertEquals(".oOo.__[ bob ]__.oOo.\nPlots: 0\nCity: \nCityOwner: \nBank: $0.00\nFriends(0): ", host.run("ann", "/resident info bob"));
		// An unknown name tells nothing.
		assertEquals("", host.run("ann", "/resident info nobody"));
		host.server.quit(host.player("ann"));
		host.player("anne");
		// With ann gone and anne online, asking for ann still returns ann's record.
		assertEquals(a, host.run("bob", "/resident info ann"));
	}

	/** Friends add, remove, list; resident help. */
	@Test
	void friends() {
		assertEquals("dan is now your friend", host.run("cy", "/resident friends add dan"));
		// A second add of the same friend tells nothing. list ignores the extra word x, and f
		// works in place of friends.
		assertEquals("", host.run("cy", "/resident friends add dan"));
		host.run("cy", "/resident friends add eli");
		assertEquals("Friends(2): dan, eli", host.run("cy", "/resident friends list x"));
		assertEquals("dan is no longer your friend", host.run("cy", "/resident f remove dan"));
		assertEquals("Friends(1): eli", host.run("cy", "/resident friends"));
		assertEquals(".oOo.__[ Resident Help ]__.oOo.\n/resident \n/resident info [name]\n/resident friends (add/remove) [name]\n/resident list \n", host.run("cy", "/resident help"));
	}

	/** Request list, accept, decline, clear, help; a failed plot claim by request adds no plot. */
	@Test
	void requests() {
		host.found("fay", "Tyre", 0, 3);
		host.run("fay", "/city set public off");
		String none = "Invitations:\nNo pending invitations\n";
		assertEquals(none, host.run("gil", "/request list"));
		// Each resident add files a join request for gil, numbered 1 in his list. Both decline 1
		// and clear empty the list and leave gil without a city.
		assertEquals("success", host.run("fay", "/city resident add gil"));
		assertEquals("[1] new Request from fay City Join", host.told("gil"));
		assertEquals("Invitations:\nId: -Description\n1 -city join request; city: Tyre from: fay\n", host.run("gil", "/request list"));
		host.run("gil", "/request decline 1");
		assertEquals(none, host.run("gil", "/request list"));
		host.run("fay", "/city resident add gil");
		host.run("gil", "/request clear");
		assertEquals(none, host.run("gil", "/request list"));
		assertEquals("", CityCraft.getManager().getResident("gil").getCityName());
		host.run("fay", "/city resident add gil");
		assertEquals("gil join the city Tyre", host.run("gil", "/request accept 1"));
		assertEquals("Tyre", CityCraft.getManager().getResident("gil").getCityName());
		String h = ".oOo.__[ requests ]__.oOo.\n/request accept [id] | by defaul will accept the last request\n/request decline [id] | by defaul will decline the first request\n/request clear \n/request list \n/request help \n";
		assertEquals(h, host.run("gil", "/request help"));
		assertEquals(h, host.run("gil", "/request"));
		// Economy is on only around the purchase and off again before the assertion, so later
		// tests on this shared host find it off even if the check fails.
		host.player("op").setOp(true);
		host.run("op", "/citycraft set economy on");
		host.run("fay", "/plot forsale");
		// The click on the sale sign at fay's spot files gil's claim request; accepting it with
		// economy on fails and adds no plot id.
		host.fire(new PlayerInteractEvent(host.player("gil"), Action.RIGHT_CLICK_BLOCK, host.player("fay").getLocation().getBlock()));
		String failed = host.run("gil", "/request accept");
		host.run("op", "/citycraft set economy off");
		assertEquals("Plot claim fail", failed);
		assertTrue(CityCraft.getManager().getResident("gil").getPlotIds().isEmpty());
	}

	/** Accept takes the newest request, decline the oldest. */
	@Test
	void order() {
		host.found("hal", "Ur", 0, 6);
		// hal claims cells 1 to 3 of row 6 as res city plots. Then p1 to p3 each join and claim
		// one, filing three requests with hal in that order.
		for (int x = 1; x < 4; x++) {
			host.at("hal", x, 6);
			host.run("hal", "/city claim");
			host.run("hal", "/plot set type res");
		}
		for (int x = 1; x < 4; x++) {
			host.at("p" + x, x, 6);
			host.run("p" + x, "/city join Ur");
			host.run("p" + x, "/plot claim");
		}
		// decline without an id drops p1's, the oldest; accept without an id takes p3's, the
		// newest; p2's remains and is listed as id 1.
		host.run("hal", "/request decline");
		assertEquals("Request Accepted", host.run("hal", "/request accept"));
		assertEquals("p3", CityCraft.getManager().getPlot("3,6", "world").getOwner());
		assertEquals("Invitations:\nId: -Description\n1 -plot claim request; plotId: world:2,6 from: p2\n", host.run("hal", "/request list"));
	}
}
