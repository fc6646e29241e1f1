// Stand-in (see README): Vault's economy answer.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public final double amount, balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }

    /**
     * Vault also has NOT_IMPLEMENTED; this stub lacks it.
     */
    public enum ResponseType { SUCCESS, FAILURE }
}
