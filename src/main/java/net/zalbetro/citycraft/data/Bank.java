package net.zalbetro.citycraft.data;

import net.zalbetro.citycraft.Plugins;

import org.bukkit.entity.Player;

public class Bank {
	public Bank() {}
	
	public Bank(double bal) {balance = bal;	}
	
	/**
	 * Takes money from the player's account. The stored balance grows only after that withdrawal
	 * succeeds.
	 */
	public boolean deposit(double ammount, Player player)
	{
		double balance = Plugins.getBalance(player.getName());
		if (balance >= ammount && ammount > 0){
			if (Plugins.widrawPlayer(player.getName(), ammount)){
				this.balance += ammount;
				return true;
			} else 
				return false;
		} else 
			return false;
	}
	
	public boolean deposit(double amount, String from){
		if (Plugins.has(from, amount) && amount >= 0){
			if (Plugins.widrawPlayer(from , amount)){
				this.balance += amount;
				return true;
			} else 
				return false;
		} else 
			return false;
	}
	
	/**
	 * The stored balance drops only after the payment to the player succeeds.
	 */
	public boolean withdraw(double ammount, Player player)
	{
		if (ammount <= balance){
			if (Plugins.depositPlayer(player.getName(), ammount)){
				balance -= ammount;
				return true;
			} else
				return false;
		} else 
			return false;
	}
	
	/**
	 * Changes only the stored balance, with no check, and returns the new value.
	 */
	public double withdraw(double ammount){
		balance -= ammount;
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
