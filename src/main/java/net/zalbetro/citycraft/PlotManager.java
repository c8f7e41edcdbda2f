/*
 * Keeps a list of plots that carry a power plot and drives their farm plots on a timer.
 * updateEspecialPlot adds a plot to _plots or drops it, depending on whether it has a power plot.
 * The type, upgrade and lookup methods find plots through the shared CityManager. Scheduled by
 * CityCraft as a Runnable, each run collects up to 20 ready farm plots and runs them. Each chosen
 * plot moves to the tail of the list, so the plots behind it get their turn on later runs.
 */
package net.zalbetro.citycraft;

import java.util.HashSet;
import java.util.LinkedList;

import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.plotTypes.EspecialPlot;
import net.zalbetro.citycraft.data.plotTypes.FarmPlot;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlotManager implements Runnable {

	/**
	 * Used for every plot lookup by location, with or without a player.
	 */
	CityManager m_manager;
	/**
	 * add does not check for an existing entry, so a plot updated twice is listed twice; the set
	 * in getNextReadyFarmPlot keeps each farm to one run per pass.
	 */
	LinkedList<Plot> _plots = new LinkedList<Plot>();
	/**
	 * Matching is exact, so only lower-case names pass, although setPlotType lower-cases the type
	 * again.
	 */
	static HashSet<String> ValidTypes;
	static {
		ValidTypes = new HashSet<String>();
		ValidTypes.add("farm");
		ValidTypes.add("fishery");
		ValidTypes.add("enchanter");
		ValidTypes.add("clear");

	}

	public PlotManager(CityManager manager) {
		_plots = new LinkedList<Plot>();
		m_manager = manager;

	}
	/**
	 * Call after a plot's power plot changes; remove drops only the first matching entry.
	 */
	public void updateEspecialPlot(Plot plot){
		EspecialPlot eplot = plot.getPowerPlot();
		if (eplot != null) {
			_plots.add(plot);
		} else {
			_plots.remove(plot);
		}
	}
	/**
	 * Returns false for an unlisted type or when the player-based lookup finds no plot.
	 */
	public boolean setPlotType(Player player, Location loc, String type) {
		if (ValidTypes.contains(type)) {
			Plot plot = m_manager.getPlot(player, loc);
			if (plot != null) {
				plot.setPlotType(type.toLowerCase());
				return true;
			}
		}
		return false;
	}

	/**
	 * The result is whatever levelUp reports; false when there is no power plot at the location.
	 */
	public boolean upgradePlot(Player player, Location loc) {
		if (isPowerPlot(player, loc)) {
			Plot plot = m_manager.getPlot(player, loc);
			return plot.getPowerPlot().levelUp();
		}
		return false;

	}

	

	/**
	 * True only when a plot exists at loc and that plot has a power plot.
	 */
	public boolean isPowerPlot(Location loc) {
		Plot plot = m_manager.getPlot(loc);
		if (plot != null) {

			if (plot.getPowerPlot() != null)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Same test, but through the player-based lookup.
	 */
	public boolean isPowerPlot(Player player, Location loc) {
		Plot plot = m_manager.getPlot(player, loc);
		if (plot != null) {

			if (plot.getPowerPlot() != null)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Null both when no plot exists and when the plot has no power plot.
	 */
	public EspecialPlot getPowerPlot(Location loc) {
		Plot plot = m_manager.getPlot(loc);
		if (plot != null) {
			return plot.getPowerPlot();
		}
		return null;
	}

	/**
	 * Example: with list [A ready farm, B without power, C unready farm], A moves to the tail
	 * giving [B, C, A]; B is removed giving [C, A]; C is skipped; A is already in the set; the
	 * result is {A}. The loop stops at 20 plots.
	 */
	public HashSet<FarmPlot> getNextReadyFarmPlot() {
		HashSet<FarmPlot> plots = new HashSet<FarmPlot>();
		for (int i = 0; i < _plots.size() && plots.size() < 20; i++) {
			Plot p = _plots.get(i);
			EspecialPlot eplot = p.getPowerPlot();
			if (eplot == null) {
				// Plots whose power plot has gone are pruned here; i-- keeps the index on the
				// element that shifts into this slot.
				_plots.remove(i);
				i--;
			} else if (eplot instanceof FarmPlot) {
				if (eplot.isReady() && !plots.contains(eplot)) {
					// The plot that shifts into this slot is looked at next; a plot already moved
					// this run is passed when the loop reaches it again at the tail.
					_plots.remove(p);
					_plots.addLast(p);
					plots.add((FarmPlot) eplot);
					i--;
				}
			}
		}
		return plots;
	}

	@Override
	public void run() {
		// Each run executes only the batch chosen by getNextReadyFarmPlot.
		HashSet<FarmPlot> plots = getNextReadyFarmPlot();
		for (FarmPlot plot : plots) {
			plot.run();
		}
		
	}

}
