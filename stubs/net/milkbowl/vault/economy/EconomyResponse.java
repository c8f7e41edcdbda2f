// Replacement for Vault: the outcome of an economy call.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public static enum ResponseType {
		SUCCESS, FAILURE, NOT_IMPLEMENTED
	}

	public final double amount;
	public final double balance;
	public final ResponseType type;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return type == ResponseType.SUCCESS;
	}
}
