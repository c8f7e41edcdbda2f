package net.zalbetro.citycraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CityTest {
	static TestHost host;

	@BeforeAll
	static void start() throws Exception {
		host = new TestHost();
	}

	@Test
	void newFoundsCityWhereTheFounderStands() {
		host.at("ann", 2, 0);
		assertEquals("ann have created city Rome", host.run("ann", "/city new Rome"));
		assertEquals("Rome", host.plugin.getManager().getCity("Rome").getName());
		assertEquals("Rome", CityCraft.getManager().getResident("ann").mayorInCity());
		assertTrue(host.run("ann", "/plot").contains("City: Rome"));
	}
}
