/*
 * Bukkit event announcing that a player moved between two plot keys, keeping the triggering
 * PlayerMoveEvent so listeners can read it. It has no cancel flag; from and to are stored as
 * given.
 */
package net.zalbetro.citycraft.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerChangePlotEvent extends PlayerEvent {
    
    /**
     * One list for all instances; Bukkit reaches it through the static getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();
    private String _from;
    private String _to;    
    private PlayerMoveEvent _moveEvent;
    
    public PlayerChangePlotEvent(Player player, String from, String to, PlayerMoveEvent moveEvent)
    {
        super(player);
        _from = from;
        _to = to;      
        _moveEvent = moveEvent;
    }
    
    public PlayerMoveEvent getMoveEvent()
    {
        return _moveEvent;
    }
    
    public String getFrom()
    {
        return _from;
    }
    
    public String getTo()
    {
        return _to;
    }
    
    public HandlerList getHandlers() {
        return handlers;
    }
 
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
}
