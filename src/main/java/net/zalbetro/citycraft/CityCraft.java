/*
 * Runs the Bukkit plugin's startup and shutdown. onEnable registers the saved plot type aliases,
 * loads settings and messages, builds the city and plot managers, and loads saved data. It then
 * hooks the Vault services, binds six command executors and two listeners, and starts the debug
 * stats, payment and plot power timers, each only when its setting allows. The managers, stat
 * writer and tasks sit in static fields so other classes reach them through getManager,
 * getPlotManager and addStat. onDisable clears resident metadata, stops the stat writer and
 * cancels whichever timers were started.
 */
package net.zalbetro.citycraft;

import net.zalbetro.citycraft.commands.CityCommand;
import net.zalbetro.citycraft.commands.CityCraftCommand;
import net.zalbetro.citycraft.commands.PlotCommand;
import net.zalbetro.citycraft.commands.PowerPlotCommand;
import net.zalbetro.citycraft.commands.RequestCommand;
import net.zalbetro.citycraft.commands.ResidentCommand;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.plotTypes.EnchanterPlot;
import net.zalbetro.citycraft.data.plotTypes.FarmPlot;
import net.zalbetro.citycraft.data.plotTypes.FisheryPlot;
import net.zalbetro.citycraft.listener.EntityEventsListener;
import net.zalbetro.citycraft.listener.WorldBlockListener;
import net.zalbetro.citycraft.tasks.CityCraftTasks;
import net.zalbetro.citycraft.ymldata.ResidentsTable;
import net.zalbetro.util.Messaging;
import net.zalbetro.util.Run;
import net.zalbetro.util.StatWriter;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * 
 * 
 * City craft main class, initializes and execute commands
 * 
 */
public class CityCraft extends JavaPlugin {

	/**
	 * Static handle for classes that hold no plugin reference, such as PowerSettings, which reads
	 * the data folder through it.
	 */
	public static CityCraft plugin;
	/**
	 * Created only when DebugMode is true and null otherwise, which addStat and onDisable both
	 * check.
	 */
	private static StatWriter stats;
	/**
	 * Each task stays null unless its setting turned it on, so onDisable null-checks every one.
	 */
	private static BukkitTask statsTask, paymentTask, plotTask;

	private static CityManager manager;
	private static PlotManager plotManager;

	public void onEnable() {

		// Runs before manager.load() so that saved farm, fishery and enchanter plots can be
		// deserialized under the aliases "Farm", "Fishery" and "Enchanter".
		init();// add the serializers

		// Must be assigned before any call that goes through CityCraft.plugin.
		plugin = this;
		Settings.setupVariables();
		MsgUtil.load();

		if (Settings.getBoolean("DebugMode"))
			stats = new StatWriter();

		manager = new CityManager();
		// The plot manager looks up every plot through this same CityManager instance.
		plotManager = new PlotManager(manager);

		// Loading needs the aliases from init() already registered and both managers built.
		manager.load();

		// Until this runs, Plugins has no economy or permission provider, so its money methods
		// report no economy.
		Plugins.init(this);// start using economy and stuff

		this.getCommand("city").setExecutor(new CityCommand(this));
		this.getCommand("plot").setExecutor(new PlotCommand(this));
		this.getCommand("citycraft").setExecutor(new CityCraftCommand(this));
		this.getCommand("resident").setExecutor(new ResidentCommand(this));
		this.getCommand("request").setExecutor(new RequestCommand(this));
		this.getCommand("powerplot").setExecutor(new PowerPlotCommand(this));

		this.getServer().getPluginManager().registerEvents(new WorldBlockListener(), this);
		this.getServer().getPluginManager().registerEvents(new EntityEventsListener(), this);

		if (stats != null && stats.active()) {
			// Asynchronous timer: the first run comes after 60 ticks, then one every 20 ticks,
			// which is about once a second at 20 ticks per second.
			statsTask = this.getServer().getScheduler().runTaskTimerAsynchronously(this, stats, 60L, 20L);
		}

		if (Settings.getBoolean("UseEconomy")) {
			// Both the first delay and the period come from CityCraftTasks; the task runs on the
			// main thread.
			paymentTask = this.getServer().getScheduler().runTaskTimer(this, CityCraftTasks.CollectionTask(), CityCraftTasks.getRemainingTicks(), CityCraftTasks.getPayIntervalTick());
		}

		if (Settings.getBoolean("UsePlotPower")) {
			Messaging.log("power on");
			// PlotManager.run fires every 20 ticks on the main thread and handles at most 20 ready
			// farm plots per run.
			plotTask = this.getServer().getScheduler().runTaskTimer(this, plotManager, 20L, 20L);

		}

	}

	public void onDisable() {

		ResidentsTable.clearAllMetaData();
		if (stats != null)
			stats.disable();

		if (paymentTask != null)
			paymentTask.cancel();
		if (statsTask != null)
			statsTask.cancel();
		if (plotTask != null)
			plotTask.cancel();

	}

	/**
	 * Schedules the task for the next tick on the main thread through the static plugin field, not
	 * through this instance.
	 */
	public BukkitTask newTask(Run task) {
		return plugin.getServer().getScheduler().runTask(plugin, task);
	}

	/**
	 * Does nothing unless DebugMode created the stat writer.
	 */
	public static void addStat(String log) {
		if (stats != null)
			stats.addMessage(log);
	}

	/**
	 * Creates a manager lazily if called before onEnable, so callers never get null; onEnable
	 * later replaces it with a new instance.
	 */
	public static CityManager getManager() {
		if (manager == null)
			manager = new CityManager();
		return manager;
	}

	/**
	 * Null until onEnable has run.
	 */
	public static PlotManager getPlotManager() {
		return plotManager;
	}

	/**
	 * The aliases must match the type names stored in saved data, or those plots cannot be read
	 * back.
	 */
	private static void init() {

		ConfigurationSerialization.registerClass(FarmPlot.class, "Farm");
		ConfigurationSerialization.registerClass(FisheryPlot.class, "Fishery");
		ConfigurationSerialization.registerClass(EnchanterPlot.class, "Enchanter");

	}
}
