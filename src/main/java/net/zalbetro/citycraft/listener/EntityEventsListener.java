/*
 * Bukkit listener that applies city rules to entities and players inside the city world. It
 * cancels hostile mob spawns and player attacks on passive mobs or other players unless the
 * manager grants the matching permission. When a player moves to a new block and their Cache
 * reports a change, the move becomes a PlayerChangePlotEvent, which this same listener handles to
 * show the new plot owner, road or wild area. Login and quit load and unload residents through the
 * manager, fishery plots raise bite chance, and enchanter plots rescale enchanting costs.
 */
package net.zalbetro.citycraft.listener;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.Cache;
import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.plotTypes.EnchanterPlot;
import net.zalbetro.citycraft.events.PlayerChangePlotEvent;
import net.zalbetro.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EntityEventsListener implements Listener{
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true) 
    public void onCreatureSpawnEvent(CreatureSpawnEvent event){
        Entity mob = event.getEntity();

        // A mob region permission within MobSpawnDist lets every spawn through; otherwise only
        // hostile mobs are blocked, and passive ones still spawn.
        if(CityCraft.getManager().isInCityWorld(mob.getLocation())){                
            if(CityCraft.getManager().havePermissionRegion(mob.getLocation(), "mob", Settings.getInt("MobSpawnDist"))){
                return;
            }
            if(CityUtil.isHostileMob(mob)){
                event.setCancelled(true);
                mob.remove();
                return;
            }
        }  
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event){
        // The timer's log reaches CityCraft stats only on paths that get to the end; the early
        // return after a passive-mob denial skips it.
        Timer timer = new Timer("onEntityDamage");
        Entity mob = event.getEntity();
        if(CityCraft.getManager().isInCityWorld(mob.getLocation())){
            if(event.getDamager() instanceof Player){
                Player player = (Player) event.getDamager();
                // Inside a city, a player may hurt a passive mob only with mobKill permission at
                // the mob's location; the denial message uses the mob's toString form.
                if(CityCraft.getManager().getCity(mob.getLocation()) != null){                
                    if(CityUtil.isPassiveMob(mob)){
                        if(!CityCraft.getManager().havePermission(player, mob.getLocation(), "mobKill")){
                            event.setCancelled(true);
                            String msg = MsgUtil.ERROR_DAMAGE.toString(mob + "");
                            CityUtil.sendMsg(player, msg);
                            return;
                        }
                    }
                }

                // PVP needs permission at both the attacker's and the victim's location, each
                // checked through that player's own Cache, and either one missing cancels the hit.
                // Unlike the mob check, this also runs outside cities within the city world.
                if(event.getEntity() instanceof Player){
                    Player other = (Player) event.getEntity();
                    if(!CityCraft.getManager().getCache(player).havePermission(player.getLocation(), "PVP") || 
                    !CityCraft.getManager().getCache(other).havePermission(other.getLocation(), "PVP")){
                        String msg = MsgUtil.ERROR_NO_PVP.toString();
                        CityUtil.sendMsg(player, msg);
                        event.setCancelled(true);
                    }
                }
            }
        }
        timer.Stop();
        CityCraft.addStat(timer.getLog());
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityInteractEvent(EntityInteractEvent event){
        
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPotionSplashEvent(PotionSplashEvent event){
        
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityChangeBlockEvent(EntityChangeBlockEvent event){
        
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityCombustByEntityEvent(EntityCombustByEntityEvent event){
        
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event){
        Player player = event.getPlayer();
        // When cache is null, only the early exits run and no plot event fires.
        Cache cache = CityCraft.getManager().getCache(player);
        
        if(!CityCraft.getManager().isInCityWorld(event.getTo())){
             return;
        }
       
        // Moves within one block, such as turning the head or stepping from x 10.2 to 10.8, keep
        // every block coordinate the same and are dropped before any cache work.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ() &&
            event.getFrom().getBlockY() == event.getTo().getBlockY()){
            return;
        }
             
        if(cache != null){
            // Plot keys are built and the event fired only when Update on the destination returns
            // true; the keys are read from the cache after Update has run.
            if(cache.Update(event.getTo())){
                // Each key is the world name, a colon, then CityUtil's plot id; the world comes
                // from the event locations, and the id comes from the cache.
                String from = event.getFrom().getWorld().getName() + ":";
                String to = event.getTo().getWorld().getName() + ":";
                
                from += CityUtil.getPlotId(cache.getOldLocation());
                to += CityUtil.getPlotId(cache.getLocation());
                
                onPlayerMoveChunk(player, from, to, event.getFrom(), event.getTo(), event);
            }
        }      
    }

    public void onPlayerMoveChunk(Player player, String from, String to, Location fromLoc, Location toLoc, PlayerMoveEvent moveEvent){
        // callEvent runs the registered listeners in turn, including onPlayerChangePlotEvent
        // below, before this method returns.
        PlayerChangePlotEvent event = new PlayerChangePlotEvent(player, from, to, moveEvent);
        Bukkit.getServer().getPluginManager().callEvent(event);            
    }    
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerChangePlotEvent(PlayerChangePlotEvent event){
        String to = event.getTo();
        // p is null when no plot matches the destination key.
        Plot p = CityCraft.getManager().getPlot(to);
        Cache cache =  CityCraft.getManager().getCache(event.getPlayer());
        
        if(cache == null){return;}
        
        String txt = "";
        if(p != null){       
            // txt is set only when UpdatePlotName returns true, so an area the cache reports as
            // unchanged sends nothing.
            if(cache.UpdatePlotName(p.getOwner())){
                txt = p.getOwner();
                // An empty owner shows Unowned on residential plots and the city name on any other
                // type.
                if(txt.equalsIgnoreCase("")){
                    if(p.getType().equalsIgnoreCase("residential")){
                       txt = "Unowned";   
                    }else{
                        txt = p.getCityName();
                    }
                }
            }
        }  
        // Keys containing r: are retried with every r: removed. A match names a road of that
        // plot's city, and no match means wild. Either can replace the text set above.
        if(to.contains("r:")){
            p = CityCraft.getManager().getPlot(to.replace("r:", ""));
            if(p !=null){
                City city = CityCraft.getManager().getCity(p.getCityName());
                if(city != null && cache.UpdatePlotName("road " + city.getName())){ 
                    txt = MsgUtil.TXT_ROAD.toString(city.getName());
                }
            }else{
                if(cache != null && cache.UpdatePlotName("wild")){
                    txt = MsgUtil.TXT_WILD.toString();
                }
            }
        }    
        // Empty txt means no change to announce; otherwise the text is sent with a ~ prefix
        // through GoldGreen.
        if(!txt.equalsIgnoreCase("")){
            String msg = CityUtil.GoldGreen("~", txt);
            CityUtil.sendMsg(event.getPlayer(), msg);
        }
    }
    
    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        if (player != null) {
            // The manager loads the resident when the player logs in and unloads them when the
            // player quits.
            CityCraft.getManager().loadResident(player);
        }
    }
    
    @EventHandler
    public void OnLogout(PlayerQuitEvent event ) {
        Player player = event.getPlayer();
        if (player != null) {
            CityCraft.getManager().unLoadResident(player);
        }
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectile( ProjectileLaunchEvent event ) {
        if(CityCraft.getManager().isInCityWorld(event.getEntity().getLocation())){
            String version = CityCraft.plugin.getServer().getBukkitVersion();
            // Servers reporting a Bukkit version older than 1.5.1 get no fishery bonus.
            if(CityUtil.isOlderThan(version, "1.5.1")){
                return;
            }
            // The plot type is checked at the projectile's spawn point, but fish permission is
            // checked at the shooter's own location. Only a Fish hook cast by a permitted player
            // gets bite chance 1.0.
            if(CityCraft.getManager().isInPlotType(event.getEntity().getLocation(), "Fishery"))
            {
                LivingEntity e = event.getEntity().getShooter();
                if(e instanceof Player){
                    if(!CityCraft.getManager().havePermission((Player) e, e.getLocation(), "fish")){
                        return;
                    }
                    if(event.getEntity() instanceof Fish){
                        Fish f = (Fish) event.getEntity();
                        f.setBiteChance(1.0);
                    }
                }
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void OnPrepareEnchant(PrepareItemEnchantEvent event)
    {
        Plot plot = CityCraft.getManager().getPlot(event.getEnchanter().getLocation());
        
        // Only plots whose power plot is an EnchanterPlot change costs; any other plot leaves the
        // event untouched.
        if(plot == null){return;}
        if(plot.getPowerPlot() == null){return;}
        if(!(plot.getPowerPlot() instanceof EnchanterPlot)){return;}
        
        // The loop writes back into the array returned by the event. Slot i grows by cost times i
        // times power and is capped at 50. With power 0.5, costs 4, 10 and 20 become 4, 15 and 40,
        // and slot 0 never changes.
        int[] l = event.getExpLevelCostsOffered();
        
        float power = ((EnchanterPlot)plot.getPowerPlot()).getPower();
            
        for(int i = 0; i < l.length; i++){
            // The sum is computed as a float and truncated by the int cast, so 7 + 7*1*0.3 = 9.1
            // becomes 9.
            l[i] = (int) (l[i] + (l[i] * i) * power);
            if(l[i] > 50){
                l[i] = 50;
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void OnEnchant(EnchantItemEvent event)
    {
        Plot plot = CityCraft.getManager().getPlot(event.getEnchanter().getLocation());
        if(plot == null){return;}
        if(plot.getPowerPlot() == null){return;}
        if(!(plot.getPowerPlot() instanceof EnchanterPlot)){return;}
        // The cost drops by the cost-rate fraction and is truncated; cost 30 with rate 0.25 gives
        // 30 - 7.5 = 22.5, stored as 22.
        int cost = (int) (event.getExpLevelCost() - (event.getExpLevelCost() * ((EnchanterPlot)plot.getPowerPlot()).getCostRate()));
        
        event.setExpLevelCost(cost);
    }
    
}
