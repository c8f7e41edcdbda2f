/*
 * Performs the world changes behind FarmingUtil's grow routines: two-step sapling growth into a
 * tree of the sapling's species, column growth for stacked plants, and fruit placed beside a ripe
 * stem. Sapling growth clears the sapling, asks the world to generate a tree with a
 * TreeGrowDelegate, and restores the sapling if generation fails. It then fires a
 * StructureGrowEvent and writes back the delegate's collected block states unless the event is
 * cancelled. Stacked plants use their data value as a step counter, and the stack helpers walk up
 * and down runs of the same block type.
 */
package net.zalbetro.citycraft.data.plotTypes.util;

import java.util.Random;

import net.zalbetro.util.Messaging;
import net.zalbetro.util.MyRandom;
import net.zalbetro.util.TreeGrowDelegate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.event.world.StructureGrowEvent;

public class GrowUtil {

	public static boolean growOak(Block block,TreeGrowDelegate delegate)
	{
		
		// The data is saved before the sapling is set to air, so a failed generation can restore
		// the exact sapling.
		final byte data = block.getData();
		// nextInt(9) gives 0 to 8, so about one call in nine tries a big tree and the rest try a
		// normal tree.
		int r= new Random().nextInt(9);
		block.setType(Material.AIR);
		boolean grow=false;
		if(r==0)
		{
			
			// The delegate records the tree type so grow can report it in the StructureGrowEvent.
			delegate.SetType(TreeType.BIG_TREE);
			grow=block.getWorld().generateTree(block.getLocation(), TreeType.BIG_TREE, delegate);
		}
		else
		{
			
			delegate.SetType(TreeType.TREE);
			grow=block.getWorld().generateTree(block.getLocation(), TreeType.TREE, delegate);
		}
		
		if(!grow)
		{
			block.setType(Material.SAPLING);
			block.setData(data);
		}
		return grow;
	}

	public static boolean growSpruce(Block block,TreeGrowDelegate delegate)
	{
		final byte data = block.getData();
		// Even chance between the two spruce shapes.
		int r=new Random().nextInt(2);
		block.setType(Material.AIR);
		boolean grow=false;
		if(r==0)
		{
			delegate.SetType(TreeType.REDWOOD);
			grow=block.getWorld().generateTree(block.getLocation(), TreeType.REDWOOD, delegate);
		}
		else
		{
			delegate.SetType(TreeType.TALL_REDWOOD);
			grow=block.getWorld().generateTree(block.getLocation(), TreeType.TALL_REDWOOD, delegate);
		}
		if(!grow)
		{
			block.setType(Material.SAPLING);
			block.setData(data);
		}
		
		return grow;
	}

	public static boolean growBirch(Block block,TreeGrowDelegate delegate)
	{
		final byte data = block.getData();
		block.setType(Material.AIR);
		boolean grow=false;
		delegate.SetType(TreeType.BIRCH);
		grow=block.getWorld().generateTree(block.getLocation(), TreeType.BIRCH,delegate);
		if(!grow)
		{
			block.setType(Material.SAPLING);
			block.setData(data);
		}
		
		return grow;
	}

	public static boolean growJungle(Block block,TreeGrowDelegate delegate)
	{
		final byte data = block.getData();
		block.setType(Material.AIR);
		boolean grow=false;
		delegate.SetType(TreeType.SMALL_JUNGLE);
		grow=block.getWorld().generateTree(block.getLocation(), TreeType.SMALL_JUNGLE,delegate);
		if(!grow)
		{
			block.setType(Material.SAPLING);
			block.setData(data);
		}
		return grow;
	}

	/**
	 * Returns true when the sapling was marked, or when a tree was generated and the event allowed
	 * it.
	 */
	public static boolean grow(Block block) {
		//check chunk
		if (!block.getChunk().isLoaded()) return false;
		
		boolean result=false;
		byte data = block.getData();
        // Check for growth bit
        
        if((data & 0x8) == 8) {
        	
        	//delegate for blocks
        	 final TreeGrowDelegate delegate = new TreeGrowDelegate(block.getWorld());
        	 
            // The low two bits choose the species: 0 oak, 1 spruce, 2 birch, 3 jungle; each helper
            // restores the sapling when generation fails.
            switch (data & 0x3) {
            case 0:
                result= growOak(block,delegate);
                break;
            case 1:
                result= growSpruce(block,delegate);
                break;
            case 2:
                result= growBirch(block,delegate);
                break;
            case 3:
                result= growJungle(block,delegate);
                break;
            }
            
            if(result){
            	//fire event
                StructureGrowEvent event = new StructureGrowEvent(block.getLocation(), delegate.getType(), false, null, delegate.getBlocks());	
    			Bukkit.getPluginManager().callEvent(event);
    			if(event.isCancelled())
    			{
    				// The grow method cleared the sapling for the tree; a cancelled tree puts it back.
    				block.setType(Material.SAPLING);
    				block.setData(data);
    				return false;
    			}
    			// Each state the delegate collected is written back with a forced update, and only
    			// after the event was not cancelled.
    			for(BlockState state : delegate.getBlocks()) {
                    state.update(true);
                }
            }
        }
        else {
        	// The first call only sets the 0x8 growth bit and reports success; a later eligible
        	// call grows the tree. Example: data 2 becomes 10, and 10 & 0x3 is still 2, so the
        	// species is kept.
        	data |= 0x8;
        	block.setData(data);
        	result= true;
        }

        return result;
	}
	
	public static Block getLowBlock(Block block)
	{
		Block low = block;

		// Compares against the starting block's type, so the walk stops at the first block below
		// that has any other type.
		while(low.getRelative(BlockFace.DOWN).getType()==block.getType())
		{
			 low = low.getRelative(BlockFace.DOWN);
		}
		return low;
	}
	
	public static Block getHighestBlock(Block block)
	{
		Block highest = block;

		while(highest.getRelative(BlockFace.UP).getType()==block.getType())
		{
			 highest = highest.getRelative(BlockFace.UP);
		}
		return highest;
	}
	
	public static int getStackHeight(Block block)
	{
		Block low = getLowBlock(block);
		Block highest = getHighestBlock(block);
		// Example: a base at y 64 and a top at y 66 give 66 - 64 + 1 = 3.
		return highest.getY()-low.getY()+1;
	}
	
	public static boolean growStack(Block block)
	{
		// Data is a step counter on the given block: it rises by one per call up to 15, and at 15
		// a block of the same type is set above the top and the counter resets to 0. Starting from
		// 0, a new segment therefore takes 16 calls.
		if(block.getData()>=15)
		{
			getHighestBlock(block).getRelative(BlockFace.UP).setType(block.getType());
			block.setData((byte) 0);
		}
		else
		{
			block.setData((byte) (block.getData()+1));
		}
		// Always reports success; FarmingUtil checks readiness before calling this.
		return true;
	}
	
	public static boolean haveFruit(Block block, Material type) {
		// check if we have pumpkin or melon grown on each side
		if ((block.getRelative(BlockFace.NORTH).getType() == type)
				|| (block.getRelative(BlockFace.SOUTH).getType() == type)
				|| (block.getRelative(BlockFace.EAST).getType() == type)
				|| (block.getRelative(BlockFace.WEST).getType() == type)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only one random side is tried; if it is not valid the method returns null and the stem waits
	 * for a later call.
	 */
	public static Block getDestBlock(Block block)
	{
		Block dest = null;
		// pick random direction
		switch (MyRandom.getRandom().nextInt(4)) {
		case 0:
			dest = block.getRelative(BlockFace.NORTH);
			break;
		case 1:
			dest = block.getRelative(BlockFace.EAST);
			break;
		case 2:
			dest = block.getRelative(BlockFace.SOUTH);
			break;
		case 3:
			dest = block.getRelative(BlockFace.WEST);
			break;
		}
		
		if (isBlockValid(dest))
			return dest;
		else
			return null;
	}
	
	public static boolean isBlockValid(Block block) {
		// check if we have a basic block down
		Material downType = block.getRelative(BlockFace.DOWN).getType();
		// The target must be air resting on soil, dirt or grass.
		if ((block.getType() == Material.AIR)
				&& ((downType == Material.SOIL) || (downType == Material.DIRT) || (downType == Material.GRASS))) {

			return true;
		}
		return false;
	}
	
	public static boolean growFruit(Block block) {
		
		// Stays air for any block other than the two stems.
		Material fruit = Material.AIR;
		if (block.getType() == Material.PUMPKIN_STEM) 
		{
			fruit = Material.PUMPKIN;
		}
		else if (block.getType() == Material.MELON_STEM)
		{
			fruit = Material.MELON_BLOCK;
		}
		
		// A stem that already has its fruit on any of the four sides adds no more.
		if(!haveFruit(block,fruit))
		{
			Block dest = getDestBlock(block);
			if(dest!=null)
			{
				Messaging.log(fruit+" "+dest);
				// The ground under the fruit is turned to dirt before the fruit is placed,
				// replacing soil or grass.
				dest.getRelative(BlockFace.DOWN).setType(Material.DIRT);
				dest.setType(fruit);
				return true;
			}
		}
		return	false;
	}
	
	
}
