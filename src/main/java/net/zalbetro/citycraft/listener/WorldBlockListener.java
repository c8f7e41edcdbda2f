/*
 * Protects blocks and entities in city worlds by listening to Bukkit block, bucket, interaction,
 * piston, growth, explosion, fire and hanging events and cancelling or trimming them. Most
 * handlers first pass the world's name to CityUtil.isCityWorld and leave events in other worlds
 * alone. Ownership comes from the manager's getCity and getPlot lookups, its permission checks, or
 * the plot id strings from CityUtil.getPlotId. Ids starting with "r:" and empty ids are treated as
 * land outside any plot. The break, place, bucket and interact handlers time themselves and pass
 * the Timer log to CityCraft.addStat.
 */
package net.zalbetro.citycraft.listener;

import java.util.List;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.citycraft.tasks.PlotTask;
import net.zalbetro.util.Timer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.StructureGrowEvent;

public class WorldBlockListener implements Listener {

  @EventHandler(priority = EventPriority.HIGH)
  public void onSignChangeEvent(SignChangeEvent event) {
    if (CityUtil.isCityWorld(event.getBlock().getWorld().getName()))
      if (event.getLine(1).equalsIgnoreCase("forsale")) {
        boolean success = true;
        double price = 0;
        // A price that fails to parse, such as "ten", or any other exception while reading the
        // line leaves success false, so no task is queued and the sign text stays as typed.
        try {
          String txt = event.getLine(2).replace("$", "");
          price = Double.parseDouble(txt);
        } catch (Exception ex) {
          success = false;
        }
        if (success) {
          // The parsed double goes back to text, so "$250" becomes 250.0 and is passed on as
          // "250.0".
          CityCraft.plugin.newTask(PlotTask.plotForSale(event.getPlayer(), event.getBlock()
              .getLocation(), price + ""));
        }
      }
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onBlockBreak(BlockBreakEvent event) {
    // The timer starts before the world check, so events outside city worlds are timed as well.
    Timer timer = new Timer("OnBlockBreack");
    Block block = event.getBlock();
    if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      Player player = event.getPlayer();

      // A missing player counts as a refusal, so only a known player with canBreakBlock approval
      // avoids the ERROR_BREAK message and the cancellation.
      if (player == null || !CityCraft.getManager().canBreakBlock(player, block)) {
        String msg = MsgUtil.ERROR_BREAK.toString();
        CityUtil.sendMsg(player, msg);
        event.setCancelled(true);
      }
      // The sign check runs even after a cancellation above. signBreak can only add a
      // cancellation, never lift one.
      if (CityUtil.isSign(block)) {
        if (!CityCraft.getManager().signBreak(event.getPlayer(), event.getBlock())) {
          event.setCancelled(true);
        }
      }
    }
    timer.Stop();
    CityCraft.addStat(timer.getLog());
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onBlockPlace(BlockPlaceEvent event) {
    Timer timer = new Timer("OnBlockPlace");
    Block block = event.getBlockPlaced();
    if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      Player player = event.getPlayer();
      // This early return skips timer.Stop and addStat, so nothing is recorded for a placement
      // without a player.
      if (player == null)
        return;
      // Placement is judged on the placed block, not on the block it was set against.
      if (!CityCraft.getManager().canPlaceBlock(player, block)) {
        String msg = MsgUtil.ERROR_BUILD.toString();
        CityUtil.sendMsg(player, msg);
        event.setCancelled(true);
      }
    }
    timer.Stop();
    CityCraft.addStat(timer.getLog());
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
    Timer timer = new Timer("onPlaycerBucketEmpty");
    BlockFace bf = event.getBlockFace();
    // The checked block is the neighbour on the clicked face. For a click on (10,64,5) with face
    // UP (modY 1), the check is at (10,65,5).
    Block block =
        event.getBlockClicked().getLocation()
            .add(bf.getModX(), bf.getModY(), bf.getModZ()).getBlock();
    if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      Player player = event.getPlayer();
      if (player == null || !CityCraft.getManager().havePermission(player, block.getLocation(), "use_items")) {
        String msg = MsgUtil.ERROR_ITEMUSE.toString();
        CityUtil.sendMsg(player, msg);
        event.setCancelled(true);
      }
    }
    timer.Stop();
    CityCraft.addStat(timer.getLog());
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onPlayerBucketFill(PlayerBucketFillEvent event) {
    Timer timer = new Timer("onPlaycerBucketFill");
    BlockFace bf = event.getBlockFace();
    // The same face offset is used as for emptying, so the "use_items" check is made one block out
    // from the clicked block.
    Block block =
        event.getBlockClicked().getLocation()
            .add(bf.getModX(), bf.getModY(), bf.getModZ()).getBlock();
    if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      Player player = event.getPlayer();
      if (player == null || !CityCraft.getManager().havePermission(player, block.getLocation(), "use_items")) {
        String msg = MsgUtil.ERROR_ITEMUSE.toString();
        CityUtil.sendMsg(player, msg);
        event.setCancelled(true);
      }
    }
    timer.Stop();
    CityCraft.addStat(timer.getLog());
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onPlayerInteract(PlayerInteractEvent event) {
    // The action is part of the timer name, so stats for each click type are kept apart.
    Timer timer =
        new Timer("onPlayerInteract " + event.getAction().toString());
    if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      Block block = event.getClickedBlock();
      if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
        Player player = event.getPlayer();
        // && binds tighter than ||, so the event is cancelled only when the player is null, or
        // when canInteract refuses and the block's type id is in the SwitchIds setting. A refused
        // block outside that list is not cancelled.
        if (player == null || !CityCraft.getManager().canInteract(player, block)
            && Settings.getIntList("SwitchIds")
                .contains(block.getTypeId())) {
          String msg = MsgUtil.ERROR_INTERACT.toString();
          CityUtil.sendMsg(player, msg);
          event.setCancelled(true);
        }
        // Sign interaction runs whether or not the click was cancelled above.
        if (CityUtil.isSign(block))
          CityCraft.getManager().signInteraction(event.getPlayer(),
              block);
      }
    }
    // PHYSICAL covers stepping on blocks such as pressure plates. The same precedence applies
    // here, with the "switch" permission at the block in place of canInteract.
    if (event.getAction() == Action.PHYSICAL) {
      Block block = event.getClickedBlock();
      if (block != null && CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
        Player player = event.getPlayer();
        if (player == null || !CityCraft.getManager().havePermission(player, block.getLocation(), "switch")
            && Settings.getIntList("SwitchIds")
                .contains(block.getTypeId())) {
          String msg = MsgUtil.ERROR_INTERACT.toString();
          CityUtil.sendMsg(player, msg);
          event.setCancelled(true);
        }
      }
    }
    if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
    }
    timer.Stop();
    CityCraft.addStat(timer.getLog());
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockForm(BlockFormEvent event) {
    Block block = event.getBlock();
    if (block == null)
      return;
    if (CityUtil.isCityWorld(block.getLocation().getWorld().getName()))
      if (CityCraft.getManager().getCity(block.getLocation()) != null) {
        event.setCancelled(true);
      }
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockDamage(BlockDamageEvent event) {
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockFade(BlockFadeEvent event) {
    Block block = event.getBlock();
    if (block == null)
      return;
    if (CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      // As with forming, fading is stopped anywhere inside a city.
      if (CityCraft.getManager().getCity(block.getLocation()) != null)
        event.setCancelled(true);
    }
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockFromTo(BlockFromToEvent event) {
    Block block = event.getBlock();
    Block to = event.getToBlock();
    if (block == null)
      return;
    if (CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
      // Flow is stopped whenever source and target have different plot ids, compared without case.
      // Two blocks that both return "" count as the same id, so flow between them goes on.
      String plotId1 = CityUtil.getPlotId(block.getLocation());
      String plotId2 = CityUtil.getPlotId(to.getLocation());
      if (!plotId1.equalsIgnoreCase(plotId2)) {
        event.setCancelled(true);
      }
    }
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockGrow(BlockGrowEvent event) {
    Block block = event.getBlock();
    if (block == null)
      return;
    if (CityUtil.isCityWorld(block.getLocation().getWorld().getName()))
      // Growth is stopped on city land off the plots (its roads), as forming and fading are.
      if (CityCraft.getManager().getCity(block.getLocation()) != null && CityCraft.getManager().getPlot(block.getLocation()) == null)
        event.setCancelled(true);
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockPistonExtend(BlockPistonExtendEvent event) {
    boolean found = false;
    for (Block b : event.getBlocks()) {
      // The city world check is only needed until the first block passes it
      if (!found)
        if (!CityUtil.isCityWorld(b.getLocation().getWorld().getName()))
          continue;
      found = true;
      // Each pushed block is tested at its destination, one step along the piston direction. A
      // block at x=4 pushed east is checked at x=5.
      String id =
          CityUtil.getPlotId(b.getLocation().add(
              event.getDirection().getModX(),
              event.getDirection().getModY(),
              event.getDirection().getModZ()));
      // One destination on "r:" land or outside any plot cancels the whole push. An empty block
      // list is never checked, so that push goes ahead.
      if (id.startsWith("r:") || id.equalsIgnoreCase("")) {
        event.setCancelled(true);
        break;
      }
    }
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockPistonRetract(BlockPistonRetractEvent event) {
    // The retract location is the block a sticky piston would pull, and its plot id decides.
    Block b = event.getRetractLocation().getBlock();
    if (CityUtil.isCityWorld(b.getLocation().getWorld().getName())) {
      // Sticky Piston Only
      if (event.getBlock().getType() != Material.PISTON_STICKY_BASE)
        return;
      String id = CityUtil.getPlotId(b.getLocation());
      if (id.equalsIgnoreCase("") || id.startsWith("r:")) {
        event.setCancelled(true);
      }
    }
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onStructureGrow(StructureGrowEvent event) {
    // The origin's plot id is read before the world check, so it is computed even for events that
    // return early.
    String plotId1 = CityUtil.getPlotId(event.getLocation());
    if (!CityCraft.getManager().isInCityWorld(event.getLocation()))
      return;

    List<BlockState> blocks = event.getBlocks();
    // Blocks outside the sapling's own plot are dropped from the list. Stepping i back after a
    // removal keeps the shifted block from being skipped: with [A same, B other, C same], B goes
    // at i=1 and C, now at index 1, is still tested.
    for (int i = 0; i < blocks.size(); i++) {
      String id = CityUtil.getPlotId(blocks.get(i).getLocation());
      if (!id.equalsIgnoreCase(plotId1)) {
        event.getBlocks().remove(i);
        i--;
      }
    }
  }


      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onEntityExplodeEvent(EntityExplodeEvent event) {
        Location l = event.getLocation();
        if (CityUtil.isCityWorld(l.getWorld().getName()))
        {
          // Only blocks where explosions are allowed stay in the list to be destroyed. An origin
          // where they are not empties the list, leaving the loop nothing to test.
          if (!CityCraft.getManager().isAllowed(l, "explosions"))
            event.blockList().clear();
          List<Block> blocks = event.blockList();
          // Any block whose own location refuses explosions is dropped, with i stepped back so the
          // shifted block is still tested.
          for (int i = 0; i < blocks.size(); i++) {
            if (!CityCraft.getManager().isAllowed(blocks.get(i).getLocation(), "explosions")) {
              blocks.remove(i);
              i--;
            }
          }
          return;
        }
      }

      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onBlockIgniteEvent(BlockIgniteEvent event) {
        Block b = event.getBlock();
        if (b != null)
          if (CityUtil.isCityWorld(b.getLocation().getWorld().getName()))
          {
            // The plot is looked up first and takes precedence. The city's "fire" setting applies
            // only on city land outside a plot.
            Plot plot = CityCraft.getManager().getPlot(b.getLocation());
            City town = CityCraft.getManager().getCity(b.getLocation());
            // When there is no plot and no city, the ignition is left alone.
            if (plot == null && town != null) {
              if (town.getPermBool("fire"))
                return;
              event.setCancelled(true);
            } else if (plot != null)
            {
              if (plot.getPermBool("fire"))
                return;
              event.setCancelled(true);
            }
          }
      }
      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onHangingBreakEvent(HangingPlaceEvent event) {

        // For a hanging placement, the block checked is the one the entity is placed against.
        Block block = event.getBlock();
        if (block == null)
          return;
        if (CityUtil.isCityWorld(block.getLocation().getWorld().getName())) {
          Player player = event.getPlayer();
          // Without a player, placement in a city world is always cancelled.
          if (player == null) {
            event.setCancelled(true);
            return;
          }
          // Placement needs the "build" permission at that block.
          if (!CityCraft.getManager().havePermission(player, block.getLocation(), "build"))
            event.setCancelled(true);
        }
      }

      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onHangingBreakEvent(HangingBreakByEntityEvent event) {
        if (!CityUtil.isCityWorld(event.getEntity().getLocation().getWorld().getName()))
          return;
        // Only a player remover can avoid the cancellation at the end. For other removers, the
        // branch below is skipped.
        Entity entity = event.getRemover();
        if (entity instanceof Player) {
          Player player = (Player) entity;
          Location loc = event.getEntity().getLocation();
          if (CityUtil.isCityWorld(loc.getWorld().getName()))
          {
            String id = CityUtil.getPlotId(loc);
            Resident res = CityCraft.getManager().getResident(player);
            // This test uses the bare "r" prefix rather than "r:". On such land, the only way
            // through is for the city to grant "build" to the player's resident.
            if (id.startsWith("r")) {
              City t = CityCraft.getManager().getCity(loc);
              if (t != null)
                if (t.havePermission(res, "build"))
                  return;
            } else if (!id.equalsIgnoreCase("")) {
              Plot plot = CityCraft.getManager().getPlot(loc);
              if (plot != null) {
                if (!plot.havePermission(res, "build"))
                  event.setCancelled(true);
                return;
              } else {
                event.setCancelled(true);
              }
            }
          }
        }
        // Default is to cancel. Non-player removers and ids that fail the city or plot build checks
        // all end here; removals outside city worlds are left alone above.
        event.setCancelled(true);
      }

      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event)
      {
        Entity entity = event.getRightClicked();
        // The entity type id is cast to int and boxed, so it can be passed to contains when
        // matched against the EntitySwitchIds list.
        Integer id = (int) entity.getType().getTypeId();
        if (entity != null)
          if (CityUtil.isCityWorld(entity.getLocation().getWorld().getName())) {
            Player player = event.getPlayer();
            // The precedence matches the block interact check: cancel when the player is null, or
            // when "switch" is refused and the entity type is in EntitySwitchIds.
            if (player == null || !CityCraft.getManager().havePermission(player, entity.getLocation(), "switch")
                && Settings.getIntList("EntitySwitchIds").contains(id))
            {
              String msg = MsgUtil.ERROR_INTERACT.toString();
              CityUtil.sendMsg(player, msg);
              event.setCancelled(true);
            }
          }
      }

      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public void onPlayerEggThrowEvent(PlayerEggThrowEvent event) {
      }
}
