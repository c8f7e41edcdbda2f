/*
 * Wraps the Vault economy and permission services in static calls. init is called from onEnable;
 * it stores the permission provider and, only when UseEconomy is set, the economy provider. Money
 * methods clamp negative amounts to zero. With UseEconomy off, withdraw, has and transaction
 * succeed without touching money, while deposit and balance calls depend only on whether an
 * economy provider was found. transaction withdraws, then deposits, and if the deposit fails it
 * writes back both balances read beforehand.
 */
package net.zalbetro.citycraft;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;
import net.zalbetro.util.Messaging;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class Plugins {
	/**
	 * Null when UseEconomy is off or no Vault Economy provider is registered.
	 */
	private static Economy _economy;
	/**
	 * Null when no provider is registered; havePermission then relies on Bukkit's own check alone.
	 */
	private static Permission _permission;

	private static CityCraft _main;

	static void init(CityCraft main) {
		_main = main;

		if (Settings.getBoolean("UseEconomy")) {
			RegisteredServiceProvider<Economy> economyProvider = _main.getServer().getServicesManager().getRegistration(Economy.class);
			if (economyProvider != null) {
				_economy = economyProvider.getProvider();
			}
		}
		RegisteredServiceProvider<Permission> permissionProvider = _main.getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null) {
			_permission = permissionProvider.getProvider();
		}
	}

	/**
	 * True when either Vault or Bukkit's hasPermission grants the node.
	 */
	public static boolean havePermission(Player player, String permission) {
		boolean check = false;
		if (_permission != null) {
			check = _permission.has(player, permission);
		}
		if (!check) {
			if (!player.hasPermission(permission))
				return false;
		}
		return true;
	}

	/**
	 * Example: an amount of -5 becomes 0, and has() accepts 0, so the economy is asked to withdraw
	 * nothing. Returns false when the economy is missing or the balance is short.
	 */
	public static boolean withdrawPlayer(String name, double amount) {
		if (amount < 0) {
			amount = 0;
		}
		if (Settings.getBoolean("UseEconomy")) {
			if (_economy != null) {
				if (has(name, amount)) {
					EconomyResponse res = _economy.withdrawPlayer(name, amount);
					Messaging.log(res.type.toString());
					if (res.type == EconomyResponse.ResponseType.SUCCESS)
						return true;
					else
						return false;
				} else
					return false;
			} else
				return false;
		} else
			return true;
	}

	/**
	 * Unlike withdrawPlayer, this ignores UseEconomy and fails whenever no economy provider is
	 * present.
	 */
	public static boolean depositPlayer(String name, double amount) {
		if (amount < 0) {
			amount = 0;
		}
		Messaging.log("depositPlayer " + name + " " + amount);
		if (_economy != null) {
			EconomyResponse res = _economy.depositPlayer(name, amount);
			Messaging.log(res.type.toString());
			if (res.type == EconomyResponse.ResponseType.SUCCESS)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Gives back what withdrawPlayer took for work that was then refused; with economy off it took
	 * nothing, so nothing is given.
	 */
	public static boolean refundPlayer(String name, double amount) {
		if (Settings.getBoolean("UseEconomy"))
			return depositPlayer(name, amount);
		return true;
	}

	/**
	 * Returns false without an economy, whereas has() returns true when UseEconomy is off.
	 */
	public static boolean hadBalancePlayer(String name, double amount) {
		if (amount < 0) {
			amount = 0;
		}
		if (_economy != null) {
			return has(name, amount);
		} else
			return false;
	}

	/**
	 * Creates the player's account as a side effect when none exists; returns 0 without an
	 * economy.
	 */
	public static double getBalance(String name) {
		if (_economy != null) {
			if (!_economy.hasAccount(name))
				_economy.createPlayerAccount(name);
			return _economy.getBalance(name);
		} else
			return 0;
	}

	/**
	 * Empties the account and then deposits the amount; the Vault responses are ignored, so it
	 * returns true whenever an economy is present.
	 */
	public static boolean setBalance(String name, double amount) {
		if (_economy != null) {
			if (!_economy.hasAccount(name))
				_economy.createPlayerAccount(name);
			_economy.withdrawPlayer(name, _economy.getBalance(name));
			_economy.depositPlayer(name, amount);
			return true;
		} else
			return false;
	}

	/**
	 * With UseEconomy on, a zero amount passes without a balance lookup.
	 */
	public static boolean has(String name, double amount) {
		if (Settings.getBoolean("UseEconomy")) {
			if (amount == 0)
				return true;
			else
				return getBalance(name) >= (amount);
		} else
			return true;
	}

	public static String getBalanceString(String name) {
		return CityUtil.formatMoney(getBalance(name));
	}

	/**
	 * Example: with from at 100, to at 20 and an amount of 30, the withdrawal leaves 70; if the
	 * deposit fails, from is set back to 100 and to back to 20, and false is returned.
	 */
	public static boolean transaction(String from, String to, double amount) {
		if (Settings.getBoolean("UseEconomy")) {
			if (amount < 0) {
				amount = 0;
			}
			// Read before the withdrawal so they can be restored if the deposit fails.
			double fromOld = getBalance(from), toOld = getBalance(to);
			if (withdrawPlayer(from, amount)) {
				if (!depositPlayer(to, amount)) {
					setBalance(from, fromOld);
					setBalance(to, toOld);
					return false;
				} else
					return true;
			} else
				return false;
		} else
			return true;
	}

}
