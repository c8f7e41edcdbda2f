/*
 * Turns city commands into work units and helpers that check rules through the manager returned by
 * CityCraft.getManager(), charge or refund money through Plugins, and send results to players. The
 * factories return Run objects whose task() reads its inputs back from args in the same order they
 * were passed to the Run constructor. The other static methods act at once, in the caller's
 * thread. Most task paths time themselves with a Timer and hand its log to CityCraft.addStat. The
 * plot tasks map a "x,z" plot id onto a grid of PlotSize+RoadSize cells and fire a PlotEvent
 * before they change any blocks.
 */
package net.zalbetro.citycraft.tasks;

import java.util.LinkedList;
import java.util.List;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Plugins;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.Cache;
import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.citycraft.events.PlotEvent;
import net.zalbetro.util.Messaging;
import net.zalbetro.util.Run;
import net.zalbetro.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class CityTask {

    /**
     * player becomes the mayor and payer is charged, so the two can differ. A city is created only
     * when payer may start a city, the name is not taken, the plot is not already used in that
     * world, and the mayor belongs to no city and is mayor of none.
     */
    public static Run claimCity(final Player player, final Player payer, final Location loc, final String townName) {
        return new Run(player, payer, loc, townName) {
            @Override
            public void task() {
                Timer timer = new Timer("claimCity");

                // Casts follow the constructor order (player, payer, loc, townName).
                Player player = (Player) args[0];
                Player payer = (Player) args[1];
                Location loc = (Location) args[2];
                String townName = (String) args[3];
                // without an explicit location the player's position is used
                if (loc == null) {
                    if (player == null) {
                        return;
                    } else {
                        loc = player.getLocation();
                    }
                }

                // An empty id means the location is not in a city world. The message goes to
                // player even when an explicit location was given.
                String plotId = CityUtil.getPlotId(loc);
                if (plotId == "") {
                    player.sendMessage(MsgUtil.INFO_NO_ON_CITY_WORLD + "");
                    return;
                }
                // Ids starting with "r" keep only the text after the first colon. For example,
                // "r9:12" has its colon at index 2, so it becomes "12" before the existence check.
                if (plotId.startsWith("r")) {
                    plotId = plotId.substring(plotId.indexOf(":") + 1);
                }
                // If any of the three manager checks fails, no branch runs and control falls
                // through to the generic "City no created" error at the end.
                if (CityCraft.getManager().canStartCity(payer) && !CityCraft.getManager().townExist(townName) && !CityCraft.getManager().plotExist(plotId, loc.getWorld().getName())) {
                    Resident mayor = CityCraft.getManager().getResident(player);
                    if (mayor.getCityName().equalsIgnoreCase("") && mayor.mayorInCity().equalsIgnoreCase("")) {
                        // The newCityPrice is withdrawn before the city is built. If the
                        // withdrawal fails, payer gets the no-money message and player still gets
                        // the generic error below.
                        if (Plugins.withdrawPlayer(payer.getName(), Settings.getDouble("newCityPrice"))) {
                            // The city is created first, then recorded as owned by player, and
                            // only after both steps is the founding broadcast to everyone.
                            CityCraft.getManager().newCity(loc, townName, mayor);
                            CityCraft.getManager().updateOwnedCity(player, townName);
                            CityUtil.BroadCast(MsgUtil.INFO_NEW_CITY.toString(player.getName(), townName));
                            timer.Stop(" successful");
                            CityCraft.addStat(timer.getLog());
                            return;
                        } else {
                            payer.sendMessage(MsgUtil.ERROR_NO_MONEY + "");
                        }
                    }
                }
                // Reached whenever creation did not happen: a failed check, an existing membership
                // or a failed payment.
                timer.Stop();
                CityCraft.addStat(timer.getLog());
                player.sendMessage(CityUtil.Error("City no created"));
            }
        };
    }

    /**
     * An empty townName means the player's own city as mayor, taken from mayorInCity(). If the
     * player has no Resident, the name stays empty and the "does not exist" message is sent.
     */
    public static Run delCity(final Player player, final String townName) {
        return new Run(player, townName) {
            @Override
            public void task() {
                Timer timer = new Timer("delete city");
                Player player = (Player) args[0];
                String townName = (String) args[1];

                if (townName.equalsIgnoreCase("")) {
                    Resident res = CityCraft.getManager().getResident(player);
                    if (res != null) {
                        townName = res.mayorInCity();
                    }
                }
                // The deletion notice is broadcast before the manager removes the city. Without
                // the "deleteCity" permission, the reply depends on whether getCity still finds
                // the name.
                if (!townName.equalsIgnoreCase("") && CityCraft.getManager().havePermission(player, townName, "deleteCity")) {
                    CityUtil.BroadCast(CityUtil.Error("player " + player.getName() + " have deleted " + townName));
                    CityCraft.getManager().delCity(townName);
                } else if (CityCraft.getManager().getCity(townName) != null) {
                    player.sendMessage(CityUtil.Error("Unable to delete " + townName));
                } else {
                    player.sendMessage("City " + townName + " does not exist");
                }

                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Convenience overload that joins without naming an inviter (empty string).
     */
    public static Run townJoin(Player player, Location loc, String townName) {
        return townJoin(player, loc, townName, "");
    }

    /**
     * The city name is resolved when the Run is built, not when it runs. A null or empty name
     * becomes the name of the city at loc, or stays "" if loc is null or holds no city.
     */
    public static Run townJoin(final Player player, final Location loc, String townName, final String inviter) {
        if (townName == null || townName.equalsIgnoreCase("")) {
            townName = "";
            if (loc != null) {
                City t = CityCraft.getManager().getCity(loc);
                if (t != null) {
                    townName = t.getName();
                }
            }
        }
        return new Run(player, townName, inviter) {
            @Override
            public void task() {
                Timer timer = new Timer("TownJoin");
                Player player = (Player) args[0];
                String townName = (String) args[1];
                String inviter = (String) args[2];
                // joinCity decides success. On success the notice goes through the BroadCast
                // overload that takes the town name. On failure, a non-empty name gets the
                // cannot-join error and an empty name falls through to the invalid-name error.
                if (CityCraft.getManager().joinCity(player, townName, inviter)) {
                    CityUtil.BroadCast(CityUtil.Aqua(player.getName() + " join the city " + townName), townName);
                    timer.Stop(" Success");
                    CityCraft.addStat(timer.getLog());
                    return;
                } else if (!townName.isEmpty()) {
                    player.sendMessage(MsgUtil.ERROR_CAN_NOT_JOIN.toString(townName));
                    timer.Stop(" error");
                    CityCraft.addStat(timer.getLog());
                    return;
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
                player.sendMessage(MsgUtil.ERROR_INVALID_NAME + "");
            }
        };
    }

    /**
     * Only a successful leave produces a message. A refused leave is recorded in the stats without
     * telling the player.
     */
    public static Run townLeave(final Player player) {
        return new Run(player) {
            @Override
            public void task() {
                Timer timer = new Timer("townLeave");
                Player player = (Player) args[0];
                if (CityCraft.getManager().leaveCity(player)) {
                    player.sendMessage(MsgUtil.INFO_CITY_LEAVE + "");
                    timer.Stop(" succes");
                    CityCraft.addStat(timer.getLog());
                    return;
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Runs immediately and sends the manager's preformatted city list.
     */
    public static void townList(Player player) {
        player.sendMessage(CityCraft.getManager().getCityListString());
    }

    /**
     * With exactly one argument, the named city's details are shown. Otherwise the details are for
     * the player's own city. A player with no Resident gets no reply, and a resident without a
     * city gets the not-part-of-city error.
     */
    public static void townDetail(Player player, String[] args) {
        String s = "";
        if (args.length == 1) {
            s = CityCraft.getManager().getCityDetails(args[0]);
            Messaging.send(player, s);
            return;
        }
        Resident r = CityCraft.getManager().getResident(player);
        if (r != null) {
            if (!r.getCityName().equalsIgnoreCase("")) {

                s = CityCraft.getManager().getCityDetails(r.getCityName());
                if (!r.getCityName().equalsIgnoreCase("")) {
                    Messaging.send(player, s);
                }
            } else {
                player.sendMessage(MsgUtil.ERROR_NO_PART_OF_CITY + "");
            }
        }
    }

    /**
     * Looks up the city at the player's current position rather than by name. "City" is the label
     * used in the not-found message.
     */
    public static void townInfo(Player player) {
        City town = CityCraft.getManager().getCity(player.getLocation());
        if (town != null) {
            String s = town.townDetails();
            Messaging.send(player, s);
            return;
        }
        player.sendMessage(MsgUtil.ERROR_FIND_CITY.toString("City"));
    }

    /**
     * The manager performs the spawn action and reports success. A false result is reported as the
     * town not being found.
     */
    public static void townSpawn(Player player, String town) {
        if (!CityCraft.getManager().townSpawn(player, town)) {
            player.sendMessage(MsgUtil.ERROR_FIND_CITY.toString(town));
        }
    }

    /**
     * Land can only be claimed in a city world, where the landClaim price is withdrawn first. If
     * claimLand then fails, the same amount is refunded, so only a successful claim costs money.
     * Outside a city world nothing is charged and the expand error is sent.
     */
    public static Run townClaim(final Player player) {
        return new Run(player) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                Timer timer = new Timer("Claiming land " + player.getName());
                if (CityUtil.isCityWorld(player.getLocation().getWorld().getName())) {
                    if (!Plugins.withdrawPlayer(player.getName(), Settings.getDouble("landClaim"))) {
                        player.sendMessage(MsgUtil.ERROR_NO_MONEY + "");
                    } else {
                        if (CityCraft.getManager().claimLand(player)) {
                            player.sendMessage(MsgUtil.INFO_CITY_EXPAND + "");
                            timer.Stop(" success");
                            CityCraft.addStat(timer.getLog());
                            return;
                        }
                        // The refund reads the setting again, so it matches the withdrawal as long
                        // as landClaim is not changed in between.
                        Plugins.refundPlayer(player.getName(), Settings.getDouble("landClaim"));
                    }
                }
                player.sendMessage(MsgUtil.ERROR_CITY_EXPAND + "");
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Unclaiming costs nothing and gives no refund. Any failure, including being outside a city
     * world, gives the same unclaim error.
     */
    public static Run landUnClaim(final Player player) {
        return new Run(player) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                Timer timer = new Timer("LandUnClaim " + player.getName());
                if (CityUtil.isCityWorld(player.getLocation().getWorld().getName())) {
                    if (CityCraft.getManager().unClaimLand(player)) {
                        player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString("The land", "unclaimed"));
                        timer.Stop(" success");
                        CityCraft.addStat(timer.getLog());
                        return;
                    }
                }
                player.sendMessage(MsgUtil.ERROR_UNCLAIM_LAND + "");
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Works only on the caller's own city, and requires its "attributes" permission. "add"/"+",
     * "remove"/"rem"/"-" and "clear"/"reset" are the accepted actions, compared without case. Any
     * refusal, unknown action or failed change ends by sending the attribute help text.
     */
    public static Run CityAttributes(Player player, String action, String name, String perm) {
        return new Run(player, action, name, perm) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                String action = (String) args[1];
                String name = (String) args[2];
                String perm = (String) args[3];
                Resident res = CityCraft.getManager().getResident(player);
                Timer timer = new Timer("CityAttributes " + player.getName() + " " + action + " " + name + " " + perm);
                if (res != null) {
                    City town = CityCraft.getManager().getCity(res.getCityName());
                    if (town != null && town.havePermission(res, "attributes")) {
                        if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("+")) {
                            if (town.addPermission(name, perm)) {
                                player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString(name, "added"));
                                timer.Stop(" add success");
                                CityCraft.addStat(timer.getLog());
                                return;
                            }
                        } else if (action.equalsIgnoreCase("remove") || action.equalsIgnoreCase("rem") || action.equalsIgnoreCase("-")) {
                            if (town.removePermission(name, perm)) {
                                player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString(name, "removed"));
                                timer.Stop(" rem succes");
                                CityCraft.addStat(timer.getLog());
                                return;
                            }
                        } else if (action.equalsIgnoreCase("clear") || action.equalsIgnoreCase("reset")) {
                            // Clearing always passes "all" to removePermission, so the given name
                            // only appears in the reply.
                            if (town.removePermission("all", perm)) {
                                player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString(name, "cleared"));
                                timer.Stop(" clear success");
                                CityCraft.addStat(timer.getLog());
                                return;
                            }

                        }
                    }
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
                player.sendMessage(CmdHelp.helpCityAttributes());
            }
        };
    }

    /**
     * Needs both the caller's own city (town) and a city at the caller's position (t). If either
     * is missing, the task returns without a message or a stat entry.
     */
    public static Run CitySet(final Player player, final String what, final String to) {
        return new Run(player, what, to) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                String what = (String) args[1];
                String to = (String) args[2];
                Timer timer = new Timer("CitySet " + what);
                Resident res = CityCraft.getManager().getResident(player);
                City town = null;
                if (res != null) {
                    town = CityCraft.getManager().getCity(res.getCityName());
                }
                City t = CityCraft.getManager().getCity(player.getLocation());
                if (town != null && t != null) {
                    // Moving the spawn also requires the player to stand inside their own city,
                    // checked by comparing t's and town's names without case.
                    if (what.equalsIgnoreCase("spawn") && town.havePermission(res, "moveSpawn") && t.getName().equalsIgnoreCase(town.getName())) {
                        if (town.setSpawn(player.getLocation())) {
                            player.sendMessage(MsgUtil.INFO_SPAWN_SET.toString());
                            timer.Stop(" sucess");
                            CityCraft.addStat(timer.getLog());
                            return;
                        }
                    } else if (what.equalsIgnoreCase("mayor") && town.havePermission(res, "setMayor")) {
                        if (town.setMayor(to)) {
                            // The broadcast reads getMayor() after setMayor, so it names the mayor
                            // as stored by the city, not the raw argument.
                            CityUtil.BroadCast(MsgUtil.INFO_NEW_MAYOR_OF.toString(town.getMayor(), town.getName()));
                            timer.Stop(" sucess");
                            CityCraft.addStat(timer.getLog());
                            return;
                        }
                    } else if ((what.equalsIgnoreCase("pvp") || what.equalsIgnoreCase("explosions") || what.equalsIgnoreCase("fire") || what.equalsIgnoreCase("mob") || what.equalsIgnoreCase("public") || what.equalsIgnoreCase("all")) && town.havePermission(res, "setPermission")) {
                        town.setPermission(what, to);
                        timer.Stop(" sucess");
                        CityCraft.addStat(timer.getLog());
                        return;
                    }

                    // Reached for an unknown setting, a missing permission or a failed spawn or
                    // mayor change.
                    player.sendMessage(CmdHelp.helpCitySet());
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }
            }
        };
    }

    /**
     * Clears a whole grid cell, road share included, from the player's block height up to
     * PlotCleanSize blocks above it. The steps run in order: the "clean" permission, the
     * "plotClean" cooldown, the plotCleanCost charge, then the clear. The charge is refunded if
     * the id is malformed or the event is cancelled.
     */
    public static Run cleanPlot(final Player player, final Location loc) {
        return new Run(player, loc) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                Location loc = (Location) args[1];
                Timer timer = new Timer("clean plot ");

                Cache cache = CityCraft.getManager().getCache(player);
                if (CityCraft.getManager().havePermission(player, loc, "clean")) {
                    long cooldown = cache.getCooldown("plotClean");
                    if (cooldown > 0) {
                        player.sendMessage(MsgUtil.ERROR_DELAY + "");
                        timer.Stop();
                        CityCraft.addStat(timer.getLog());
                        return;
                    }
                    if (!Plugins.withdrawPlayer(player.getName(), Settings.getDouble("plotCleanCost"))) {
                        player.sendMessage(MsgUtil.ERROR_NO_MONEY + "");
                    } else {

                        // The plot id must split into exactly two comma-separated integers (x,z).
                        // Any other shape skips the work and triggers the refund in the else
                        // branch.
                        String id = CityUtil.getCityPlotId(loc);
                        timer.appendDetails(id);

                        String[] s = id.split(",");
                        if (s.length == 2) {

                            int x = Integer.parseInt(s[0]);
                            int z = Integer.parseInt(s[1]);

                            // Example: PlotSize 30 and RoadSize 5 give a 35-block cell. Plot
                            // "2,-1" then spans x 70..104 and z -35..-1.
                            int size = Settings.getInt("PlotSize") + Settings.getInt("RoadSize");

                            int pos1_x = x * size;
                            int pos1_y = loc.getBlockY();
                            int pos1_z = z * size;

                            int pos2_x = (x + 1) * size - 1;
                            // Both ends are inclusive. At Y 64 with PlotCleanSize 10, layers
                            // 64..74 are scanned, which is eleven layers.
                            int pos2_y = pos1_y + Settings.getInt("PlotCleanSize");
                            int pos2_z = (z + 1) * size - 1;

                            // Blocks are collected before anything changes, so event listeners see
                            // the full set and a cancellation leaves the world untouched. Empty
                            // blocks are left out because they need no clearing.
                            List<Block> blocks = new LinkedList<>();
                            for (int i = pos1_x; i <= pos2_x; i++) {
                                for (int j = pos1_y; j <= pos2_y; j++) {
                                    for (int k = pos1_z; k <= pos2_z; k++) {
                                        Block block = loc.getWorld().getBlockAt(i, j, k);
                                        if (!block.isEmpty()) {
                                            blocks.add(block);
                                        }
                                    }
                                }
                            }
                            PlotEvent event = new PlotEvent(player, blocks);
                            Bukkit.getServer().getPluginManager().callEvent(event);
                            // Check() runs after the listeners and before isCancelled() is read.
                            // Both the cancelled and the completed path call PlotEvent.reduce()
                            // once for the event created here.
                            event.Check();
                            if (event.isCancelled()) {
                                PlotEvent.reduce();
                                Plugins.refundPlayer(player.getName(), Settings.getDouble("plotCleanCost"));
                                timer.Stop();
                                CityCraft.addStat(timer.getLog());
                                return;
                            }
                            for (Block b : blocks) {
                                b.setType(Material.AIR);
                            }

                            player.sendMessage(MsgUtil.INFO_SUCCESSFUL_1.toString("clean plot"));
                            // The cooldown starts only after a completed clean. Refused or
                            // refunded attempts leave the player free to retry.
                            cache.setTimer("plotClean", Settings.getInt("PlotCleanDelay"));
                            PlotEvent.reduce();
                        } else {
                            Plugins.refundPlayer(player.getName(), Settings.getDouble("plotCleanCost"));
                        }
                    }
                } else {
                    player.sendMessage(MsgUtil.ERROR_PERMISSION + "");
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Outlines the buildable part of the plot with fences at the player's block height. There is
     * no charge and no cooldown, but the same "clean" permission is needed.
     */
    public static Run markPlot(final Player player, final Location loc) {
        return new Run(player, loc) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                Location loc = (Location) args[1];
                Timer timer = new Timer("plot mark ");
                if (CityCraft.getManager().havePermission(player, loc, "clean")) {
                    String id = CityUtil.getCityPlotId(loc);
                    String[] s = id.split(",");
                    timer.appendDetails(id);
                    if (s.length == 2) {
                        int x = Integer.parseInt(s[0]);
                        int z = Integer.parseInt(s[1]);
                        int road = Settings.getInt("RoadSize");
                        int plotSize = Settings.getInt("PlotSize");
                        int size = road + plotSize;
                        // The road is split so the plot starts after the larger half when the road
                        // width is odd. A road of 5 gives offset 2+1=3, and a road of 4 gives
                        // offset 2.
                        int offset = road / 2;

                        if (road % 2 == 1) {
                            offset = (int) Math.floor(road / 2) + 1;
                        }

                        // Example: PlotSize 30, RoadSize 5 and plot "2,-1" put the corner at x 73,
                        // z -32. The fence square then runs 73..102 by -32..-3.
                        int pos1_x = x * size + offset;
                        int pos1_y = loc.getBlockY();
                        int pos1_z = z * size + offset;

                        // Each pass places one block on each of the four edges. Corners come up
                        // twice, but the second visit finds them filled and leaves them. Blocks
                        // that are already present are never replaced.
                        for (int i = 0; i < plotSize; i++) {
                            Block b = loc.getWorld().getBlockAt(pos1_x + i, pos1_y, pos1_z);
                            if (b.isEmpty()) {
                                b.setType(Material.FENCE);
                            }

                            b = loc.getWorld().getBlockAt(pos1_x, pos1_y, pos1_z + i);
                            if (b.isEmpty()) {
                                b.setType(Material.FENCE);
                            }

                            b = loc.getWorld().getBlockAt(pos1_x + (plotSize - 1), pos1_y, pos1_z + i);
                            if (b.isEmpty()) {
                                b.setType(Material.FENCE);
                            }

                            b = loc.getWorld().getBlockAt(pos1_x + i, pos1_y, pos1_z + (plotSize - 1));
                            if (b.isEmpty()) {
                                b.setType(Material.FENCE);
                            }
                        }

                    }
                } else {
                    player.sendMessage(MsgUtil.ERROR_PERMISSION + "");
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Mirrors cleanPlot below the player. Air or liquid blocks from PlotFillSize layers down to
     * one layer under the player's feet become dirt. Permission is again "clean", but the cooldown
     * key is "plotFill" and the price is plotFillCost.
     */
    public static Run fillPlot(final Player player, final Location loc) {
        return new Run(player, loc) {
            @Override
            public void task() {
                Player player = (Player) args[0];
                Location loc = (Location) args[1];
                Timer timer = new Timer("clean plot ");

                Cache cache = CityCraft.getManager().getCache(player);
                if (CityCraft.getManager().havePermission(player, loc, "clean")) {
                    long cooldown = cache.getCooldown("plotFill");
                    if (cooldown > 0) {
                        player.sendMessage(MsgUtil.ERROR_DELAY + "");
                        timer.Stop();
                        CityCraft.addStat(timer.getLog());
                        return;
                    }
                    if (!Plugins.withdrawPlayer(player.getName(), Settings.getDouble("plotFillCost"))) {
                        player.sendMessage(MsgUtil.ERROR_NO_MONEY + "");
                    } else {
                        String id = CityUtil.getCityPlotId(loc);
                        timer.appendDetails(id);

                        String[] s = id.split(",");
                        if (s.length == 2) {
                            int x = Integer.parseInt(s[0]);
                            int z = Integer.parseInt(s[1]);

                            int size = Settings.getInt("PlotSize") + Settings.getInt("RoadSize");

                            int pos1_x = x * size;
                            // The fill stops at Y-1, so the player's own layer is untouched. At Y
                            // 64 with PlotFillSize 10, layers 54..63 are filled, which is ten
                            // layers.
                            int pos1_y = loc.getBlockY() - Settings.getInt("PlotFillSize");
                            int pos1_z = z * size;

                            int pos2_x = (x + 1) * size - 1;
                            int pos2_y = loc.getBlockY() - 1;
                            int pos2_z = (z + 1) * size - 1;

                            List<Block> blocks = new LinkedList<>();
                            for (int i = pos1_x; i <= pos2_x; i++) {
                                for (int j = pos1_y; j <= pos2_y; j++) {
                                    for (int k = pos1_z; k <= pos2_z; k++) {
                                        Block block = loc.getWorld().getBlockAt(i, j, k);
                                        // Liquids count as fillable, so water or lava in the
                                        // region is replaced by dirt along with air.
                                        if (block.isEmpty() || block.isLiquid()) {
                                            blocks.add(block);
                                        }
                                    }
                                }
                            }

                            PlotEvent event = new PlotEvent(player, blocks);
                            Bukkit.getServer().getPluginManager().callEvent(event);
                            event.Check();
                            // A cancelled fill refunds the charge and skips the cooldown, with the
                            // same single reduce() call as a completed fill.
                            if (event.isCancelled()) {
                                PlotEvent.reduce();
                                Plugins.refundPlayer(player.getName(), Settings.getDouble("plotFillCost"));
                                timer.Stop();
                                CityCraft.addStat(timer.getLog());
                                return;
                            }
                            for (Block b : blocks) {
                                b.setType(Material.DIRT);
                            }

                            player.sendMessage(MsgUtil.INFO_SUCCESSFUL_1.toString("fill plot"));
                            cache.setTimer("plotFill", Settings.getInt("PlotFillDelay"));
                            PlotEvent.reduce();
                        } else {
                            Plugins.refundPlayer(player.getName(), Settings.getDouble("plotFillCost"));
                        }
                    }
                } else {
                    player.sendMessage(MsgUtil.ERROR_PERMISSION + "");
                }
                timer.Stop();
                CityCraft.addStat(timer.getLog());
            }
        };
    }

    /**
     * Runs immediately. "add" sends a join request to an online player found by name and shows the
     * manager's reply. "kick" removes a registered resident through leaveCity. Anything else shows
     * the request help.
     */
    public static void resident(Player player, String action, String who) {
        if (action.equalsIgnoreCase("add")) {
            Player player2 = CityCraft.plugin.getServer().getPlayer(who);
            if (player2 == null) {
                player.sendMessage(MsgUtil.ERROR_OFFLINE.toString(who));
                return;
            }
            String message = CityCraft.getManager().sendCityJoinRequest(player, player2);
            player.sendMessage(message);
        } else if (action.equalsIgnoreCase("kick")) {
            // The resident is found by name, so offline players can be kicked. The permission is
            // checked against the kicked resident's city, not the caller's, and a refused kick
            // sends no reply.
            Resident res = CityCraft.getManager().getResident(who);
            if (res != null) {
                // Only the mayor or an assistant of the resident's own city (or an admin) may kick.
                if (CityCraft.getManager().havePermission(player, res.getCityName(), "kick") && CityCraft.getManager().leaveCity(res)) {
                    player.sendMessage(CityUtil.Info("Succefull kicked " + res.getName()));
                }
            } else {
                player.sendMessage(MsgUtil.ERROR_NO_REGISTER.toString(who));
            }
        } else {
            player.sendMessage(CmdHelp.cityRequests());
        }
    }

    /**
     * Acts only for a registered resident whose city exists. Otherwise it returns silently.
     * "deposit" and "withdraw" let the City decide success and show the new balance only when it
     * returns true.
     */
    public static void Bank(Player player, String action, String arg) {
        Resident res = CityCraft.getManager().getResident(player);
        if (res != null) {
            City city = CityCraft.getManager().getCity(res.getCityName());
            if (city != null) {
                if (action.equalsIgnoreCase("deposit")) {
                    double amount = 0.0d;
                    try {
                        // Negative or unparsable amounts become 0, so "-5" and "abc" both reach
                        // the city as a zero transfer.
                        amount = Double.parseDouble(arg);
                        if (amount < 0) {
                            amount = 0;
                        }
                    } catch (NumberFormatException e) {
                        amount = 0.0d;
                    }
                    if (city.deposit(amount, player)) {
                        player.sendMessage(MsgUtil.INFO_NEW_BALANCE.toString(city.getBalanceString()));
                    }
                } else if (action.equalsIgnoreCase("withdraw")) {
                    double amount = 0.0d;
                    try {
                        // Uses the same clamping as deposit, so a withdrawal never receives a
                        // negative amount.
                        amount = Double.parseDouble(arg);
                        if (amount < 0) {
                            amount = 0;
                        }
                    } catch (NumberFormatException e) {
                        amount = 0.0d;
                    }
                    if (city.withdraw(amount, player)) {
                        player.sendMessage(MsgUtil.INFO_NEW_BALANCE.toString(city.getBalanceString()));
                    }
                } else if (action.equalsIgnoreCase("balance")) {
                    // Shows the balance without changing it. It reuses the new-balance message
                    // text.
                    player.sendMessage(MsgUtil.INFO_NEW_BALANCE.toString(city.getBalanceString()));
                } else {
                    player.sendMessage(CmdHelp.cityBankHelp());
                }
            }
        }
    }
}
