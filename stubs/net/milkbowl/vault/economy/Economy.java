// Replacement for Vault: a small economy that keeps accounts by player name in memory. Accounts
// start at 0; a withdrawal larger than the balance fails.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

/**
 * Vault's Economy is an interface served by a provider; this stub is one class with its own
 * in-memory rules.
 */
public class Economy {
	private final Map<String, Double> accounts = new HashMap<String, Double>();

	public boolean hasAccount(String name) {
		return accounts.containsKey(name);
	}

	public boolean createPlayerAccount(String name) {
		return accounts.putIfAbsent(name, 0.0) == null;
	}

	public double getBalance(String name) {
		return accounts.getOrDefault(name, 0.0);
	}

	public boolean has(String name, double amount) {
		return getBalance(name) >= amount;
	}

	public EconomyResponse withdrawPlayer(String name, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, getBalance(name), ResponseType.FAILURE, "Cannot withdraw negative funds");
		if (!has(name, amount))
			return new EconomyResponse(0, getBalance(name), ResponseType.FAILURE, "Insufficient funds");
		accounts.put(name, getBalance(name) - amount);
		return new EconomyResponse(amount, getBalance(name), ResponseType.SUCCESS, null);
	}

	public EconomyResponse depositPlayer(String name, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, getBalance(name), ResponseType.FAILURE, "Cannot deposit negative funds");
		accounts.put(name, getBalance(name) + amount);
		return new EconomyResponse(amount, getBalance(name), ResponseType.SUCCESS, null);
	}
}
