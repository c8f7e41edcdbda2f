// Replacement for Vault: a permission service. The host registers none, so the plug-in falls back
// to the player's own hasPermission.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public interface Permission {
	boolean has(Player player, String permission);
}
