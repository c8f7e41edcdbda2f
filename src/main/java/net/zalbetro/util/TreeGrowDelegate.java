package net.zalbetro.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.BlockChangeDelegate;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.BlockState;

/**
 * Records a generated tree's block changes as BlockStates instead of making them, so they can be
 * passed to a StructureGrowEvent and applied afterwards with update(true).
 */
public class TreeGrowDelegate implements BlockChangeDelegate
{
    private final World _world;
    private TreeType _type;
    private final List<BlockState> _blocks = new ArrayList<BlockState>();

    public TreeGrowDelegate(final World world)
    {
        _world = world;
    }

    public boolean setTypeIdAndData(final int x, final int y, final int z, final int typeId, final int data)
    {
        final BlockState state = _world.getBlockAt(x, y, z).getState();
        state.setTypeId(typeId);
        state.setRawData((byte) data);
        _blocks.add(state);
        return true;
    }

    public boolean isEmpty(final int x, final int y, final int z)
    {
        return _world.getBlockAt(x, y, z).isEmpty();
    }

    public void SetType(final TreeType type)
    {
        _type = type;
    }

    public TreeType getType()
    {
        return _type;
    }

    /**
     * The live list: blocks taken out of it are not applied.
     */
    public List<BlockState> getBlocks()
    {
        return _blocks;
    }
}
