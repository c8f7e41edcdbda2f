/*
 * Handles resident commands immediately: showing a resident's info, managing the caller's friend
 * list, and acting on invitations held in the caller's Cache. Every method first looks up the
 * caller's data through the manager and stays silent when it is missing.
 */
package net.zalbetro.citycraft.tasks;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.Cache;
import net.zalbetro.citycraft.data.Resident;

import org.bukkit.entity.Player;

public class ResidentTask
{
    public static void residentInfo(Player player, String name)
    {
        // With no name given, the caller's own info is shown.
        if (name == null)
            name = player.getName();

        Resident res = CityCraft.getManager().getResident(name);

        // An unknown name sends nothing back.
        if (res != null)
            player.sendMessage(res.getInfo());
    }

    public static void friendsAction(Player player, String action, String name)
    {
        Resident res = CityCraft.getManager().getResident(player);

        if (res == null)
            return;

        // Action names ignore case; "remove" also accepts "rem", and any other action lists the
        // current friends.
        if (action.equalsIgnoreCase("add"))
        {
            // An empty name is refused for adding, and the message is only sent when addFriend
            // reports a change.
            if (!name.equalsIgnoreCase("") && res.addFriend(name))
                player.sendMessage(MsgUtil.INFO_NEW_FRIEND.toString(name));
        }
        else if (action.equalsIgnoreCase("remove") || action.equalsIgnoreCase("rem"))
        {
            if (res.removeFriend(name))
                player.sendMessage(MsgUtil.INFO_REM_FRIEND.toString(name));
        }
        else

        {
            player.sendMessage(res.getFriendsList());
        }
    }

    public static void actionRequest(Player player, String action, int id)
    {
        // Invitations are kept per player in a Cache, and no cache means the request is dropped
        // silently.
        Cache cache = CityCraft.getManager().getCache(player);
        if (cache == null)
            return;

        // The id selects which pending invitation to accept or decline; clear and list ignore it.
        if (action.equalsIgnoreCase("accept"))
            cache.acceptInvitation(id);

        else if (action.equalsIgnoreCase("decline"))
            cache.declineInvitation(id);

        else if (action.equalsIgnoreCase("clear"))
            cache.clearInvitations();

        else if (action.equalsIgnoreCase("list"))
            player.sendMessage(cache.invitationList());

        else

        {
            // Any unknown action shows the request help text.
            player.sendMessage(CmdHelp.RequestHelp());
        }
    }

}
