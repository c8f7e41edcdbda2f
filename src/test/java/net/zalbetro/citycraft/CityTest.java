/*
 * Runs the /city commands end to end through a shared TestHost. Each test founds or joins cities
 * by running chat commands as named players. It then checks the reply text, what other players
 * were told, the City and Resident records and sometimes the YAML files under data/. The host is
 * built once in start and kept for the whole class, so cities, residents and files carry over from
 * test to test. Each test therefore uses its own player names and its own cell x-coordinates. city
 * and res read the current records by name, and details builds the exact /city text expected for a
 * fresh one-resident city.
 */
package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;

import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.util.ConfigurationHandler;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CityTest {
	/**
	 * One host serves every test of the class and nothing resets it between tests, which is why no
	 * two tests share a player or a cell.
	 */
	static TestHost host;
	/**
	 * First line of the usage text that /city set returns when the command is not carried out; it
	 * is checked with startsWith because more lines follow.
	 */
	static final String SET_HELP = ".oOo.__[ /city set ]__.oOo.";

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
	}

	static City city(String name) {
		return CityCraft.getManager().getCity(name);
	}

	static Resident res(String name) {
		return CityCraft.getManager().getResident(name);
	}

	/**
	 * Expected /city output for a city whose only resident is its mayor, with no assistants, a
	 * bank of $0.00 and the flags shown as false except pvp, which is passed in. For example,
	 * details("Lima", "a7", "false", "public") is what a7 sees right after founding Lima. The
	 * string must match the command's output character for character, spacing included.
	 */
	static String details(String city, String mayor, String pvp, String kind) {
		return ".oOo.__[ " + city + " ]__.oOo.\nCity Size: 1/4     (" + kind + ")\nPVP: " + pvp
				+ " Explosions: false Firespread: false Mob spawnfalse\nBank: $0.00 | \nMayor" + mayor
				+ "\nAssistants [0]: \nResidents [1]: " + mayor + "\n";
	}

	/** /city new founds a city on the founder's plot, makes him mayor and tells everyone; refusals. */
	@Test
	void newFoundsCity() {
		// w4 is read once before the founding, and the check two lines down expects the founding
		// notice alone, so w4, who takes no part, shows that the news reaches other players.
		host.told("w4");
		assertEquals("a4 have created city Rome", host.found("a4", "Rome", 12, 0));
		assertEquals("a4 have created city Rome", host.told("w4"));
		assertEquals("Rome", res("a4").mayorInCity());
		assertTrue(host.run("a4", "/plot").contains("City: Rome"));
		// Three refusals: the name differs from Rome only in case, cell 12,0 already belongs to
		// Rome, and a4 is already a mayor.
		assertEquals("City no created", host.found("b4", "rome", 13, 0));
		assertEquals("City no created", host.found("b4", "Milan", 12, 0));
		assertEquals("City no created", host.found("a4", "Milan", 14, 0));
		// Founding in a world named nether leaves no city, as the null check for Oslo shows.
		host.player("c4").teleport(new Location(host.server.getOrCreateWorld("nether"), 5, 64, 5));
		host.run("c4", "/city new Oslo");
		assertNull(city("Milan"));
		assertNull(city("Oslo"));
	}

	/** /city delete moves the city's and its plots' files to "deleted" and frees its residents. */
	@Test
	void deleteMovesFilesAndFreesResidents() {
		host.found("a5", "Athens", 15, 0);
		host.run("b5", "/city join Athens");
		assertEquals("player a5 have deleted Athens", host.run("a5", "/city delete"));
		assertNull(city("Athens"));
		// The files are moved, not copied: the city file must be gone from Cities and present
		// under Cities/deleted, and the plot of cell 15,0 likewise sits under Plots/world/deleted.
		assertFalse(host.data("data/Cities/Athens.yml").exists());
		assertTrue(host.data("data/Cities/deleted/Athens.yml").exists());
		assertTrue(host.data("data/Plots/world/deleted/15,0.yml").exists());
		// The concatenation equals the empty string only if all three fields are empty, so mayor
		// a5 and resident b5 both end up naming no city.
		assertEquals("", res("a5").mayorInCity() + res("a5").getCityName() + res("b5").getCityName());
	}

	/** /city list gives every city with its resident count. */
	@Test
	void listCountsResidents() {
		host.found("a6", "Bonn", 18, 0);
		host.run("b6", "/city join Bonn");
		// The reply is a comma-separated list of name(count) entries; Bonn(2) counts mayor a6 and
		// b6, and cities from other tests may appear too.
		assertTrue(Arrays.asList(host.run("b6", "/city list").split(", ")).contains("Bonn(2)"));
	}

	/** /city info shows the city where the player stands. */
	@Test
	void infoShowsCityUnderfoot() {
		host.found("a7", "Lima", 21, 0);
		assertEquals(details("Lima", "a7", "false", "public"), host.run("a7", "/city info"));
		// Cell 22,0 lies next to Lima but is not part of it, so info finds nothing there.
		host.at("a7", 22, 0);
		assertEquals("Unable to find City", host.run("a7", "/city info"));
	}

	/** /city shows the player's own city, /city name the named one. */
	@Test
	void cityShowsOwnOrNamedCity() {
		host.found("a8", "Kiev", 24, 0);
		// a8 stands outside Kiev at 0,5, which shows that bare /city goes by membership, not by
		// position.
		host.at("a8", 0, 5);
		assertEquals(details("Kiev", "a8", "false", "public"), host.run("a8", "/city"));
		assertEquals(details("Kiev", "a8", "false", "public"), host.run("b8", "/city Kiev"));
		assertEquals("You are not part of a city", host.run("b8", "/city"));
		assertEquals("City Nowhere no found", host.run("b8", "/city Nowhere"));
	}

	/** /city join [name] joins a public city, named or underfoot; a private one refuses. */
	@Test
	void joinPublicCityOnly() {
		host.found("a9", "Bern", 27, 0);
		assertEquals("b9 join the city Bern", host.run("b9", "/city join Bern"));
		// c9 gives no name, so the join uses the city of cell 27,0, where he stands.
		host.at("c9", 27, 0);
		assertEquals("c9 join the city Bern", host.run("c9", "/city join"));
		// Each join sends the mayor one line; both arrive in order, separated by a newline.
		assertEquals("b9 join the city Bern\nc9 join the city Bern", host.told("a9"));
		assertEquals(Set.of("a9", "b9", "c9"), city("Bern").getResidents());
		assertEquals("Bern", res("c9").getCityName());
		// Once Bern is private, a named join is refused and leaves d9 without a city, while the
		// unnamed join fails on the name instead.
		host.run("a9", "/city set public off");
		assertEquals("You can't join to Bern", host.run("d9", "/city join Bern"));
		assertEquals("", res("d9").getCityName());
		assertEquals("Invalid City Name", host.run("d9", "/city join"));
	}

	/** /city leave frees a resident and his plots; the mayor stays. */
	@Test
	void leaveReleasesPlotsButNotMayor() {
		host.found("a10", "Rio", 30, 0);
		host.run("b10", "/city join Rio");
		// The mayor offers cell 30,0 for sale so that b10 can claim it; the owner is then checked
		// before and after the leave.
		host.run("a10", "/plot forsale");
		host.at("b10", 30, 0);
		host.run("b10", "/plot claim");
		assertEquals("b10", CityCraft.getManager().getPlot("30,0", "world").getOwner());
		// Leaving gives the plot back: its owner becomes empty and b10's plot count drops to zero.
		assertEquals("You had left the city", host.run("b10", "/city leave"));
		assertEquals("", CityCraft.getManager().getPlot("30,0", "world").getOwner());
		assertEquals(0, res("b10").getPlotNum());
		assertEquals("", res("b10").getCityName());
		// The mayor's leave has no effect: Rio keeps him as its only resident and his record still
		// names Rio.
		host.run("a10", "/city leave");
		assertEquals(Set.of("a10"), city("Rio").getResidents());
		assertEquals("Rio", res("a10").getCityName());
	}

	/** /city resident add files a join request for the player; the mayor's kick removes a resident, a stranger's does nothing. */
	@Test
	void residentAddRequestsAndKick() {
		host.found("a11", "Cairo", 33, 0);
		host.told("b11");
		// The add does not make b11 a resident. It files a request, numbered 1, that b11 is told
		// about and can list.
		assertEquals("success", host.run("a11", "/city resident add b11"));
		assertEquals("[1] new Request from a11 City Join", host.told("b11"));
		assertEquals("Invitations:\nId: -Description\n1 -city join request; city: Cairo from: a11\n",
				host.run("b11", "/request list"));
		// Accept without an id takes the pending request and performs the join.
		assertEquals("b11 join the city Cairo", host.run("b11", "/request accept"));
		// c11 has no city, so his kick prints nothing and b11 stays in Cairo.
		assertEquals("", host.run("c11", "/city resident kick b11"));
		assertEquals("Cairo", res("b11").getCityName());
		// The mayor's kick yields two lines: the leave notice and the confirmation.
		assertEquals("b11 leave the city\nSuccefull kicked b11", host.run("a11", "/city resident kick b11"));
		assertEquals("", res("b11").getCityName());
		assertEquals(Set.of("a11"), city("Cairo").getResidents());
		// add needs the target online and kick needs a registered resident; zed is neither.
		assertEquals("Player zed is not online", host.run("a11", "/city resident add zed"));
		assertEquals("Resident zed is not register", host.run("a11", "/city resident kick zed"));
	}

	/** /city spawn and /city warp name teleport to the city's spawn. */
	@Test
	void spawnAndWarpTeleport() {
		host.found("a12", "Doha", 36, 0);
		host.at("a12", 0, 7);
		// Cells are 25 blocks wide and the spawn sits 12 blocks into the founding cell at height
		// 64, so for cell 36,0 it is x = 36 * 25 + 12 = 912 and z = 0 * 25 + 12 = 12. endsWith is
		// used because the reply has lines before the teleport notice.
		assertTrue(host.run("a12", "/city spawn").endsWith("Teleporting to Doha"));
		assertEquals("world:912,64,12", CityUtil.stringFromLocation(host.player("a12").getLocation()));
		assertTrue(host.run("b12", "/city warp Doha").endsWith("Teleporting to Doha"));
		assertEquals("world:912,64,12", CityUtil.stringFromLocation(host.player("b12").getLocation()));
		assertTrue(host.run("b12", "/city spawn Nowhere").endsWith("Unable to find Nowhere"));
	}

	/** /city attributes add|remove|clear change the city's name sets and save them. */
	@Test
	void attributesSavedToCityFile() {
		host.found("a16", "Lyon", 48, 0);
		assertEquals("b16 successfull added", host.run("a16", "/city attributes add b16 build"));
		host.run("a16", "/city attributes add c16 switch");
		host.run("a16", "/city attributes add d16 switch");
		// A fresh ConfigurationHandler on the city file shows that each attribute change is
		// written to disk at once, as a set of names per attribute.
		ConfigurationHandler file = new ConfigurationHandler("data/Cities/Lyon.yml");
		assertEquals(Set.of("b16"), file.getRaw("build"));
		assertEquals(Set.of("c16", "d16"), file.getRaw("switch"));
		assertEquals("b16 successfull removed", host.run("a16", "/city attributes remove b16 build"));
		// clear empties the whole switch set even though neither c16 nor d16 is named; x only
		// appears in the reply.
		assertEquals("x successfull cleared", host.run("a16", "/city attributes clear x switch"));
		file = new ConfigurationHandler("data/Cities/Lyon.yml");
		assertEquals(Set.of(), file.getRaw("build"));
		assertEquals(Set.of(), file.getRaw("switch"));
		// Without the attribute type, the command answers with its usage text.
		assertTrue(host.run("a16", "/city attributes add b16").startsWith(".oOo.__[ /City attributes ]__.oOo."));
	}

	/** /city set spawn, mayor (the former mayor's record then names no city) and the flags. */
	@Test
	void setSpawnMayorAndFlags() {
		host.found("a17", "Riga", 51, 0);
		host.run("b17", "/city join Riga");
		host.run("a17", "/city set pvp on");
		host.run("a17", "/city set public off");
		// c is fetched once and read after each later command, so those commands change this same
		// City object.
		City c = city("Riga");
		assertTrue(c.getPermBool("pvp"));
		// The file holds public as the boolean false, not as text.
		assertEquals(false, new ConfigurationHandler("data/Cities/Riga.yml").getRaw("public"));
		// all switches pvp, explosions, fire and mob together.
		host.run("a17", "/city set all on");
		assertTrue(c.getPermBool("explosions") && c.getPermBool("fire") && c.getPermBool("mob"));
		host.run("a17", "/city set all off");
		assertFalse(c.getPermBool("pvp") || c.getPermBool("mob"));
		// to places a17 at an exact block, and set spawn stores that block position.
		host.to("a17", 1280, 70, 9);
		assertEquals("New city spawn set", host.run("a17", "/city set spawn"));
		assertEquals("world:1280,70,9", CityUtil.stringFromLocation(c.getSpawn()));
		assertEquals("b17 is now the new mayor of Riga", host.run("a17", "/city set mayor b17"));
		assertEquals("b17", c.getMayor());
		assertEquals("Riga", res("b17").mayorInCity());
		// Handing over the mayoralty clears a17's mayorInCity while b17 takes it. As a result,
		// a17's claim of cell 52,0, next to Riga at 51,0, is refused.
		assertEquals("", res("a17").mayorInCity());
		host.at("a17", 52, 0);
		assertEquals("Unable to expand city", host.run("a17", "/city claim"));
	}

	/** /city help and /city mayor ? give the help texts. */
	@Test
	void helpTexts() {
		// h18 belongs to no city, yet both help texts are given to him in full.
		assertEquals(".oOo.__[ /City ]__.oOo.\n/city | Your city's status\n/city list | list all cities\n"
				+ "/city info [name] \n/city join [name] \n/city leave \n/city warp (name) \n/city map \n"
				+ "/city new [name] | start new city\n/city Mayor ? | show mayor commands\n", host.run("h18", "/city help"));
		assertEquals(".oOo.__[ Mayor ]__.oOo.\n[Mayor] /city delete \n[Mayor] /city resident (add/kick)| use /city residents for help\n"
				+ "[Mayor] /city claim \n[Mayor] /city unclaim \n[Mayor] /city bank use /city bank to show options \n"
				+ "[Mayor] /city attributes (add/remove)... | use /city attributes for usage help\n"
				+ "[Mayor] /city set [value] (on/off) | use /city set for ussage help\n[Mayor} /city plot(clean/mark/fill)",
				host.run("h18", "/city mayor ?"));
	}

	/** /city map draws 7x7 cells around the player, his own cell marked, claimed cells shown. */
	@Test
	void mapMarksPlayerAndClaimedCells() {
		host.found("a19", "Pisa", 57, 20);
		host.at("a19", 58, 20);
		assertEquals("The City have been expanded", host.run("a19", "/city claim"));
		// Worked layout: Pisa holds cells 57,20 and 58,20, and a19 stands at 56,21. The 7 by 7 map
		// is centred on him, with columns for x from 53 to 59 and rows for z from 18 to 24. Row 3,
		// column 3 is therefore his ^, and row 2 (z 20) shows + in columns 4 and 5 (x 57 and 58).
		host.at("a19", 56, 21);
		assertEquals(".oOo.__[ Map ]__.oOo.\n-------\n-------\n----++-\n---^---\n-------\n-------\n-------\n",
				host.run("a19", "/city map"));
	}

	/** Who may found, join, delete, set: mayor, assistant, resident, stranger. */
	@Test
	void rolesDecideWhoMayAct() {
		host.found("m20", "Sofia", 60, 0);
		host.found("o20", "Vaduz", 63, 0);
		host.run("r20", "/city join Sofia");
		host.run("s20", "/city join Sofia");
		// Adding s20 to the assistants attribute is what makes him an assistant; r20 stays a plain
		// resident.
		assertEquals("s20 successfull added", host.run("m20", "/city attributes add s20 assistants"));
		host.at("s20", 60, 0);
		// r20 already belongs to Sofia, so he can neither found Foo nor join Vaduz, and o20, mayor
		// of Vaduz, cannot join Sofia.
		assertEquals("City no created", host.found("r20", "Foo", 61, 0));
		assertEquals("You can't join to Vaduz", host.run("r20", "/city join Vaduz"));
		assertEquals("You can't join to Sofia", host.run("o20", "/city join Sofia"));
		// Only the mayor may delete: a resident, an assistant and a stranger all fail.
		for (String p : new String[] { "r20", "s20", "x20" })
			assertEquals("Unable to delete Sofia", host.run(p, "/city delete Sofia"));
		host.at("r20", 60, 0);
		// A plain resident gets the usage text for both set and attributes, and pvp stays off.
		assertTrue(host.run("r20", "/city set pvp on").startsWith(SET_HELP));
		assertTrue(host.run("r20", "/city attributes add x20 build").startsWith(".oOo.__[ /City attributes"));
		assertFalse(city("Sofia").getPermBool("pvp"));
		// An assistant's set applies with an empty reply and attributes work for him, but naming a
		// new mayor is refused and m20 stays mayor.
		assertEquals("", host.run("s20", "/city set pvp on"));
		assertTrue(city("Sofia").getPermBool("pvp"));
		assertTrue(host.run("s20", "/city set mayor r20").startsWith(SET_HELP));
		assertEquals("x20 successfull added", host.run("s20", "/city attributes add x20 build"));
		assertEquals("m20", city("Sofia").getMayor());
		assertEquals("player m20 have deleted Sofia", host.run("m20", "/city delete Sofia"));
	}

	/** A private city takes those invited by its mayor or an assistant, not by a resident, nor those of another city. */
	@Test
	void invitationsToPrivateCity() {
		host.found("m21", "Tunis", 66, 0);
		// Creating the players first puts them online, which resident add requires.
		for (String p : new String[] { "r21", "y21", "z21", "q21" })
			host.player(p);
		host.run("m21", "/city set public off");
		host.run("m21", "/city resident add r21");
		assertEquals("r21 join the city Tunis", host.run("r21", "/request accept"));
		// A resident's invitation to a private city reports success, yet accepting it fails and
		// leaves no pending request behind.
		assertEquals("success", host.run("r21", "/city resident add y21"));
		assertEquals("You can't join to Tunis", host.run("y21", "/request accept"));
		assertEquals("Invitations:\nNo pending invitations\n", host.run("y21", "/request list"));
		host.run("m21", "/city attributes add r21 assistants");
		// Now an assistant, r21 can invite y21 successfully.
		host.run("r21", "/city resident add y21");
		assertEquals("y21 join the city Tunis", host.run("y21", "/request accept"));
		host.run("m21", "/city resident add z21");
		host.run("z21", "/request decline");
		// After the decline nothing is pending, so accept prints nothing.
		assertEquals("", host.run("z21", "/request accept"));
		// z21 has no city, so he can invite no one.
		assertEquals("You are no part of a city.", host.run("z21", "/city resident add q21"));
		host.found("n21", "Sfax", 69, 0);
		// y21 already lives in Tunis, so Sfax's invitation fails and both cities' resident sets
		// stay as they were.
		host.run("n21", "/city resident add y21");
		assertEquals("You can't join to Sfax", host.run("y21", "/request accept"));
		assertEquals("Tunis", res("y21").getCityName());
		assertEquals(Set.of("n21"), city("Sfax").getResidents());
		assertEquals(Set.of("m21", "r21", "y21"), city("Tunis").getResidents());
	}
}
