/*
 * Holds a city bank balance and moves money between it and players' economy accounts through
 * Plugins. The public balance field is the whole state. The checked transfer methods change it
 * only after the matching Plugins call returns true.
 */
package net.zalbetro.citycraft.data;

import net.zalbetro.citycraft.Plugins;

import org.bukkit.entity.Player;

public class Bank {
	public Bank() {}
	
	public Bank(double bal) {balance = bal;	}
	
	public boolean deposit(double amount, Player player)
	{
		double balance = Plugins.getBalance(player.getName());
		if (balance >= amount && amount > 0){
			if (Plugins.withdrawPlayer(player.getName(), amount)){
				this.balance += amount;
				return true;
			} else 
				return false;
		} else 
			return false;
	}
	
	/**
	 * Unlike the Player overload, this accepts an amount of zero and checks funds with
	 * Plugins.has.
	 */
	public boolean deposit(double amount, String from){
		if (Plugins.has(from, amount) && amount >= 0){
			if (Plugins.withdrawPlayer(from , amount)){
				this.balance += amount;
				return true;
			} else 
				return false;
		} else 
			return false;
	}
	
	public boolean withdraw(double amount, Player player)
	{
		if (amount <= balance){
			if (Plugins.depositPlayer(player.getName(), amount)){
				balance -= amount;
				return true;
			} else
				return false;
		} else 
			return false;
	}
	
	/**
	 * Changes only the bank, paying no player, and returns the new balance.
	 */
	public double withdraw(double amount){
		balance -= amount;
		return balance;
	}

	public double getBalance()
	{
		return balance;
	}

	public void setBalance(double bal) {
		balance = bal;
	}	

	public double balance = 0;
}
