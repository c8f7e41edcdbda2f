/*
 * Builds the plot commands a player issues: claiming and unclaiming, putting a plot up for sale or
 * taking it off sale, showing plot details, editing a plot's per-player permissions, and changing
 * its type or flags. Most methods return a Run whose task() reads its inputs back from args, so
 * the order of values passed to each Run constructor must match the casts by position. Timed tasks
 * start a Timer, stop it with a " success" style suffix only when the manager reports success, and
 * always hand its log to CityCraft.addStat. plotInfo and plotSet are not wrapped in a Run and act
 * as soon as they are called.
 */
package net.zalbetro.citycraft.tasks;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.util.Messaging;
import net.zalbetro.util.Run;
import net.zalbetro.util.Timer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlotTask
{
    /**
     * Returns a deferred claim of the plot at loc for player; a null loc falls back to the
     * player's own position when the task runs.
     */
    public static Run claimPlot(Player player, Location loc)
    {
        return new Run(player, loc)
        {
            @Override
            public void task()
            {
                // A player with no Resident record never reaches the manager, and only the timer
                // is recorded.
                Resident res = (CityCraft.getManager().getResident((Player) args[0]));
                Location loc = (Location) args[1];
                // The label is built before the null fallback, so it shows the location as it was
                // passed in.
                Timer timer = new Timer("plotClaimTask " + loc);

                // The world check uses where the player stands, not loc, so claiming needs the
                // player to be inside a city world.
                if (res != null && CityUtil.isCityWorld(((Player) args[0]).getLocation().getWorld().getName()))
                {
                    if (loc == null)
                        loc = ((Player) args[0]).getLocation();

                    // The manager does the claim itself; a false result skips the chat message but
                    // still logs the timer.
                    if (loc != null && CityCraft.getManager().claimPlot(res, loc))
                    {
                        ((Player) args[0]).sendMessage(MsgUtil.INFO_SUCCESSFUL_1.toString("plot claimed"));
                        timer.Stop(" success");
                        CityCraft.addStat(timer.getLog());
                    }

                    else
                    {
                        timer.Stop();
                        CityCraft.addStat(timer.getLog());
                    }
                }
                else
                {
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }
            }
        };
    }

    /**
     * Claims the plot named by plotId for who, and tells player whether it worked; unlike the
     * other tasks it keeps no timer.
     */
    public static Run claimPlot(Player player, String plotId, String who)
    {
        // The argument order here is plotId, who, player, which is what the casts below expect.
        return new Run(plotId, who, player)
        {

            @Override
            public void task()
            {
                String plotId = (String) args[0];
                String who = (String) args[1];
                Player player = (Player) args[2];

                if (CityCraft.getManager().claimPlot(plotId, who))
                    player.sendMessage(CityUtil.Info("Request Accepted"));
                else
                    player.sendMessage(CityUtil.Info("Plot claim fail"));

            }
        };
    }

    /**
     * Returns a deferred unclaim of the plot at loc; unlike claimPlot there is no fallback when
     * loc is null.
     */
    public static Run unclaimPlot(Player player, Location loc)
    {
        return new Run(player, loc)
        {
            @Override
            public void task()
            {
                Resident res = (CityCraft.getManager().getResident((Player) args[0]));
                Location loc = (Location) this.args[1];
                Timer timer = new Timer("unclaimPlot " + loc);

                // Short-circuit order matters: unclaimPlot on the manager is only called once the
                // resident exists and loc is non-null and inside a city world.
                if (res != null && loc != null && CityCraft.getManager().isInCityWorld(loc)
                    && CityCraft.getManager().unclaimPlot(res, loc))
                {
                    ((Player) args[0]).sendMessage(MsgUtil.INFO_SUCCESSFUL_1.toString("plot unclaimed"));
                    timer.Stop(" success");
                    CityCraft.addStat(timer.getLog());
                }
                else
                {
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }
            }
        };
    }

    /**
     * Returns a deferred sale listing; price stays raw text, and checking or parsing it is left to
     * the manager.
     */
    public static Run plotForSale(Player player, Location loc, String price)
    {
        return new Run(player, loc, price)
        {

            @Override
            public void task()
            {
                Player player = (Player) this.args[0];
                Location loc = (Location) this.args[1];
                String txt = (String) this.args[2];
                Timer timer = new Timer("plotForSaleTask " + loc + " " + txt);

                // The manager takes the Player, not a Resident, so any ownership check happens
                // there.
                if (CityCraft.getManager().plotForsale(player, loc, txt))
                {
                    // Appending "" turns the MsgUtil constant into its string form for
                    // sendMessage.
                    player.sendMessage(MsgUtil.INFO_PLOT_FORSALE + "");
                    timer.Stop(" Success");
                    CityCraft.addStat(timer.getLog());
                }
                else
                {
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }
            }

        };
    }

    /**
     * Returns a deferred removal of the sale listing at loc, the counterpart of plotForSale.
     */
    public static Run plotNotForSale(Player player, Location loc)
    {
        return new Run(player, loc)
        {
            @Override
            public void task()
            {
                Player player = (Player) this.args[0];
                Location loc = (Location) this.args[1];
                Timer timer = new Timer("plot not Forsale " + loc);

                if (CityCraft.getManager().plotNoForSale(player, loc))
                {
                    player.sendMessage(MsgUtil.INFO_PLOT_NOTFORSALE + "");
                    timer.Stop(" success");
                    CityCraft.addStat(timer.getLog());
                }
                else
                {
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }

            }
        };
    }

    /**
     * Replies at once with details of whatever is at loc: a plot first, otherwise the city road
     * text, otherwise a location error.
     */
    public static void plotInfo(Player player, Location loc)
    {
        if (CityCraft.getManager().isInCityWorld(loc))
        {
            Plot plot = CityCraft.getManager().getPlot(loc);
            // Looked up even when a plot is found; it is only used when the location holds no plot
            // but lies in a city.
            City town = CityCraft.getManager().getCity(loc);

            if (plot != null)
            {
                player.sendMessage(plot.details());
                return;
            }
            else if (town != null)
            {
                // A city location with no plot is shown as road belonging to that city.
                player.sendMessage(MsgUtil.TXT_ROAD.toString(town.getName()));
                return;
            }
        }

        player.sendMessage(MsgUtil.ERROR_LOCATION + "");
    }

    /**
     * Returns a deferred edit of permission list perm on the plot at loc; action picks add, remove
     * or clear, and name is the entry affected.
     */
    public static Run plotAttributes(Player player, Location loc, String action, String perm, String name)
    {
        return new Run(player, loc, action, perm, name)
        {

            @Override
            public void task()
            {
                Player player = (Player) this.args[0];
                Location loc = (Location) this.args[1];
                String action = (String) this.args[2];
                String perm = (String) this.args[3];
                String name = (String) this.args[4];
                Timer timer = new Timer("plotAttrTask " + player.getName() + " " + action + " " + perm + " " + name);

                // Outside a city world nothing is sent to the player; only the timer is recorded.
                if (!CityCraft.getManager().isInCityWorld(loc))
                {
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                    return;
                }

                Plot plot = CityCraft.getManager().getPlot(loc);
                Resident res = CityCraft.getManager().getResident(player);

                // The caller must pass the plot's havePermission check before any edit is tried; a
                // missing plot gives the same refusal message.
                if (plot != null && plot.havePermission(res, ""))
                {
                    boolean success = false;

                    // Matching ignores case, so "ADD", "Add" and "+" all take this branch.
                    if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("+"))
                    {
                        success = true;
                        plot.addPermTo(perm, name);
                    }
                    else if (action.equalsIgnoreCase("remove") || action.equalsIgnoreCase("del")
                        || action.equalsIgnoreCase("-"))
                    {
                        success = true;
                        plot.removeFromPerm(perm, name);
                    }
                    else if (action.equalsIgnoreCase("clear") || action.equalsIgnoreCase("reset"))
                    {
                        success = true;
                        // Clearing passes the literal "all" as the name, so whatever name was
                        // given is ignored.
                        plot.removeFromPerm(perm, "all");
                    }

                    if (success)
                    {
                        player.sendMessage(MsgUtil.INFO_SUCCESSFUL_1.toString("edit permission"));
                        timer.Stop(" success");
                        CityCraft.addStat(timer.getLog());
                    }

                    else
                    {
                        // An unrecognised action, for example "toggle", changes nothing and shows
                        // the attribute help instead.
                        player.sendMessage(CmdHelp.plotAttrHelp());
                        timer.Stop();
                        CityCraft.addStat(timer.getLog());
                    }
                }
                else
                {
                    player.sendMessage(CityUtil.Error("This are does not belong to you."));
                    timer.Stop();
                    CityCraft.addStat(timer.getLog());
                }
            }
        };
    }

    /**
     * Sets the plot's type or one of its on/off flags right away; what names the setting and to
     * holds the values typed after it.
     */
    public static void plotSet(Player player, Location loc, String what, String... to)
    {
        Plot p = CityCraft.getManager().getPlot(loc);
        Resident res = CityCraft.getManager().getResident(player);

        // Needs an existing plot and the "set" permission on it; either failing gives the same
        // permission error.
        if (p == null || !p.havePermission(res, "set"))
        {
            player.sendMessage(MsgUtil.ERROR_PERMISSION + "");
            return;
        }

        if (p != null)
        {
            if (what.equalsIgnoreCase("type"))
            {
                // The type branch reads to[0] and to[1], so it expects at least two values.
                Messaging.log(to[0] + " " + to[1]);

                //if this is the help message
                if (to[0].equalsIgnoreCase("help"))
                {
                    // Any second value containing "2", such as "page2", selects the second help
                    // page.
                    if (to[1].contains("2"))
                        player.sendMessage(CmdHelp.plotTypeHelp2());

                    else
                        player.sendMessage(CmdHelp.plotTypeHelp());
                }

                else if (setPlotType(p, to))
                {
                    // Echoes every value back separated by spaces, e.g. {"public", "market"} gives
                    // "public market ".
                    String txt = "";

                    for (int i = 0; i < to.length; i++)
                    {
                        txt += to[i] + " ";
                    }

                    player.sendMessage(MsgUtil.INFO_SUCCESS_SET.toString(what, txt));
                }

                //no correct plot type
                else
                    player.sendMessage(CmdHelp.plotTypeHelp());

                return;
            }

            // Only "off" (any case) turns a flag off; every other value, such as "yes", turns it
            // on.
            if (to[0].equalsIgnoreCase("off"))
            {
                // The flag names map to fixed keys; pvp is stored as "PVP".
                if (what.equalsIgnoreCase("pvp"))
                    p.setPerm("PVP", false);

                else if (what.equalsIgnoreCase("fire"))
                    p.setPerm("fire", false);

                else if (what.equalsIgnoreCase("explosions"))
                    p.setPerm("explosions", false);

                else if (what.equalsIgnoreCase("mob"))
                    p.setPerm("mob", false);

                else if (what.equalsIgnoreCase("all"))
                    p.setPerm("all", false);

                else

                {
                    player.sendMessage(CmdHelp.plotSetHelp());
                    return;
                }

                player.sendMessage(MsgUtil.INFO_SUCCESS_SET.toString(what, "OFF"));
            }

            else
            {
                if (what.equalsIgnoreCase("pvp"))
                    p.setPerm("PVP", true);

                else if (what.equalsIgnoreCase("fire"))
                    p.setPerm("fire", true);

                else if (what.equalsIgnoreCase("explosions"))
                    p.setPerm("explosions", true);

                else if (what.equalsIgnoreCase("mob"))
                    p.setPerm("mob", true);

                else if (what.equalsIgnoreCase("all") && to[0].equalsIgnoreCase("on"))
                    p.setPerm("all", true);

                else

                {
                    player.sendMessage(CmdHelp.plotSetHelp());
                    return;
                }

                player.sendMessage(MsgUtil.INFO_SUCCESS_SET.toString(what, "ON"));
            }
        }

    }

    /**
     * Applies a type from the first value and returns false, leaving the plot unchanged, for
     * unknown types.
     */
    static boolean setPlotType(Plot p, String... type)
    {
        //if this is residential type
        if (type[0].equalsIgnoreCase("residential") || type[0].equalsIgnoreCase("res"))
            p.setType("residential");

        //if this is a comercial type
        else if (type[0].equalsIgnoreCase("comercial"))
            p.setType("comercial");

        //if this is a public type
        else if (type[0].equalsIgnoreCase("public") || type[0].equalsIgnoreCase("city"))
            p.setType(type[0], type[1]);

        else
            return false;

        return true;
    }

}
