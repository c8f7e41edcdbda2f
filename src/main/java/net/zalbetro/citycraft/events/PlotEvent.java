package net.zalbetro.citycraft.events;

import java.util.List;

import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.commands.util.MsgUtil;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlotEvent extends Event implements Cancellable{
    static int count = 0;
    //Static Bukkit HandlerList
    private static final HandlerList handlers = new HandlerList();
    
    private boolean cancelled = false;
    //Blocks affected by this plot task
    private List<Block> _blocks;
    private Player _player;
    
    //Every created event counts as a running plot task
    public PlotEvent(Player player, List<Block> blocks) {
        _player = player;
        _blocks = blocks;
        count++;
    }
 
    /**
     * Cancels once the number of live plot tasks is greater than the "PlotTaskSimultaneousRun"
     * setting. With a limit of 2, the third running event is cancelled and its player is told.
     */
    public void Check(){
        //Cancel if more plot tasks are running than the configured limit
        if (Settings.getInt("PlotTaskSimultaneousRun") < count){
            this.cancelled = true;
            _player.sendMessage(MsgUtil.ERROR_LIMITS.toString());
        }
    }
    
    public List<Block> getBlocks() {
        return _blocks;
    }
    public Player getPlayer(){
        return _player;
    }
    //Getter for HandlerList
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
    @Override
    public boolean isCancelled() {
      return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
      this.cancelled = cancel;
    }
    
    /**
     * Marks one plot task as finished. The count is clamped at zero, so extra calls cannot drive
     * it negative and let more tasks past Check.
     */
    public static void reduce(){
        count--;
        if (count < 0){
            count = 0;
        }
    }
}
