/*
 * Decides whether a crop block may advance one growth step and applies it, keyed on the block's
 * numeric type id. GrowBlock looks the id up in cropTypes and routes to a grow method for that
 * kind of crop. Simple crops bump their data value directly, while saplings, stacked plants and
 * stem fruit go to GrowUtil once their readiness checks pass. Both static tables are filled once
 * in the static block and then only read; farmBlocks holds every crop id plus other plant and soil
 * ids for isFarmBlock.
 */
package net.zalbetro.citycraft.data.plotTypes.util;

import java.util.HashSet;
import java.util.Hashtable;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class FarmingUtil {
	
	enum FarmType{FarmLand, Tree, Stack,Stem,Nether,Cocoa}
	/**
	 * Maps each growable block id to the routine that ages it; an id that is absent here never
	 * grows.
	 */
	static Hashtable<Integer,FarmType> cropTypes = new Hashtable<Integer,FarmType>();
	static HashSet<Integer> farmBlocks = new HashSet<Integer>();
	static
	{
		cropTypes.put(Material.SAPLING.getId(), FarmType.Tree); //6
		cropTypes.put(Material.CROPS.getId(), FarmType.FarmLand); //59
		cropTypes.put(Material.CACTUS.getId(), FarmType.Stack); //81
		cropTypes.put(Material.SUGAR_CANE_BLOCK.getId(), FarmType.Stack); //83
		cropTypes.put(Material.PUMPKIN_STEM.getId(), FarmType.Stem); //104
		cropTypes.put(Material.MELON_STEM.getId(), FarmType.Stem); //105
		cropTypes.put(Material.NETHER_WARTS.getId(), FarmType.Nether); //115
		cropTypes.put(Material.COCOA.getId(), FarmType.Cocoa); //127
		cropTypes.put(Material.POTATO.getId(), FarmType.FarmLand); //141
		cropTypes.put(Material.CARROT.getId(), FarmType.FarmLand); //142
		// Copied after all the puts so every crop id is also a farm block; the ids added below are
		// recognised but not grown.
		farmBlocks.addAll(cropTypes.keySet());
		farmBlocks.add(Material.LOG.getId());
		farmBlocks.add(Material.LEAVES.getId());
		farmBlocks.add(Material.LONG_GRASS.getId());
		farmBlocks.add(Material.DEAD_BUSH.getId());
		farmBlocks.add(Material.YELLOW_FLOWER.getId());
		farmBlocks.add(Material.RED_ROSE.getId());
		farmBlocks.add(Material.BROWN_MUSHROOM.getId());
		farmBlocks.add(Material.RED_MUSHROOM.getId());
		farmBlocks.add(Material.SOIL.getId());
		farmBlocks.add(Material.PUMPKIN.getId());
		farmBlocks.add(Material.HUGE_MUSHROOM_1.getId());
		farmBlocks.add(Material.HUGE_MUSHROOM_2.getId());
		farmBlocks.add(Material.MELON_BLOCK.getId());
		farmBlocks.add(Material.VINE.getId());
		farmBlocks.add(Material.NETHER_WARTS.getId()); 		
	}
	
	/**
	 * Returns true only when the block was changed; an unloaded chunk or an unmapped id returns
	 * false without touching the world.
	 */
	public static boolean GrowBlock(Block block)
	{
		//check chunk
		if(!block.getChunk().isLoaded())return false;
		
		if(cropTypes.containsKey(block.getTypeId()))
		{
			switch(cropTypes.get(block.getTypeId()))
			{
			case FarmLand:
				return growFarmLand(block);
			case Tree:
				return growTree(block);
			case Stack:
				return growStack(block);
			case Stem:
				return growStem(block);
			case Nether:
				return growNether(block);
			case Cocoa:
				return growCocoa(block);
			}
		}
		
		return false;
	}
	
	public static Integer[] getCropsIds()
	{
		// The array is sized from the map so toArray fills it in place; the order follows
		// Hashtable iteration and is not sorted.
		Integer[] data = new Integer[cropTypes.size()];
		cropTypes.keySet().toArray(data);
		return data; 
	}
	
	public static boolean isFarmBlock(Block block)
	{
		return farmBlocks.contains(block.getTypeId());
	}

	protected static boolean isFarmland(Block block) {
		if (block.getType() == Material.SOIL) {
			return true;
		}
		return false;
	}	
	protected static boolean isHydrated(Block block)
	{
		if(!isFarmland(block))return false;
		// Any nonzero soil data value counts as wet; a block that is not soil is never hydrated.
		if(block.getData() > 0) return true;
		return false;
	}
	
	protected static boolean canGrowFarmLand(Block block)
	{
		if(isMaxedCrop(block)) return false;
    	// Light is read at the block above the crop, and below 9 the crop waits; the crop must
    	// also sit directly on soil.
    	if(block.getRelative(BlockFace.UP).getLightLevel()<9) return false;
    	if(!isFarmland(block.getRelative(BlockFace.DOWN))) return false; 
    	return true;
	}
	
	protected static boolean isMaxedCrop(Block block)
	{
		// Age runs from 0 to 7; at 7 FarmLand crops stop, and stems switch to making fruit.
		if(block.getData()>=7)
		{
			return true;
		}
		return false;
	}
	
	protected static boolean growFarmLand(Block block)
	{
		if(canGrowFarmLand(block))
		{
			// Example: data 3 becomes 4; the maxed check inside canGrowFarmLand keeps this from
			// passing 7.
			block.setData((byte) (block.getData()+1));
			return true;
		}
		return false;
	}
	
	
	protected static boolean isMaxedNether(Block block)
	{
		// Nether wart stops at stage 3, so repeated calls move data 0, 1, 2, 3 and then return
		// false.
		if(block.getData()>=3)
		{
			return true;
		}
		return false;
	}
	
	protected static boolean growNether(Block block)
	{
		if(!isMaxedNether(block))
		{
			block.setData((byte) (block.getData()+1));
			return true;
		}
		return false;
	}
	
	protected static boolean isTreeReady(Block block)
	{
		Block up = block.getRelative(BlockFace.UP);
		// Needs five air blocks straight above the sapling; the first block that is not air stops
		// growth.
		for(int i=0;i < 5;i++)
		{
			if(up.getType()!=Material.AIR)  return false;
			up = up.getRelative(BlockFace.UP);
		}
		if(block.getRelative(BlockFace.UP).getLightLevel()<9) return false;

		return true;
	}
	
	protected static boolean growTree(Block block)
	{
		if(isTreeReady(block))
		{
			return GrowUtil.grow(block);
		}
		return false;
	}
	
	protected static boolean isStackReady(Block block)
	{
		// Example: a cactus two high with air above its top is ready; a third block makes the
		// height 3 and stops it.
		if(GrowUtil.getStackHeight(block)<3)
		{
			if(GrowUtil.getHighestBlock(block).getRelative(BlockFace.UP).getType()==Material.AIR)
			{
				return true;
			}
		}
		return false;
	}
	
	protected static boolean growStack(Block block)
	{
		if(isStackReady(block))
		{
			return GrowUtil.growStack(block);
		}
		return false;
	}
	
	protected static boolean growStem(Block block)
	{
		// The stem first ages like a crop, under the same light and soil rules; only once it sits
		// at stage 7 does a call try to place fruit.
		if(growFarmLand(block)) return true;
		if(isMaxedCrop(block))
		{
			return GrowUtil.growFruit(block);
		}
		return false;
	}
	
	protected static boolean isCocoaReady(Block block)
	{
		if((block.getData() & 0xC) < 8) //0x04 0x08 is grown
		{
			return true;
		}
		
		return false;
	}
	
	protected static boolean growCocoa(Block block)
	{
		if (isCocoaReady(block))
		{
			// Adding 4 advances the stage bits and leaves the low two bits alone: data 1 becomes
			// 5, then 9, and at 9 the masked value is 8, so isCocoaReady refuses.
			block.setData((byte) (block.getData() + 4));
			return true;
		}
		return false;
	}
}
