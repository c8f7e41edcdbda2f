/*
 * Keeps the record of one city plot in a single string-keyed table, _data, which SetUp fills with
 * defaults. The table is loaded from and written to a YAML file at data/Plots/<world>/<id>.yml.
 * Setters change entries and call Save with only those keys, while SaveAll writes every entry that
 * differs from the stored value. The sign block is stored as a location string and linked plots as
 * a set of ids; both are turned back into objects later, the sign on load and the links on the
 * first getLinks call. The "x,z" id, together with the RoadSize and PlotSize settings, gives the
 * plot's corners, which are used for bounds checks and block scans.
 */
package net.zalbetro.citycraft.data;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.data.plotTypes.EnchanterPlot;
import net.zalbetro.citycraft.data.plotTypes.EspecialPlot;
import net.zalbetro.citycraft.data.plotTypes.FarmPlot;
import net.zalbetro.citycraft.data.plotTypes.FisheryPlot;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Messaging;
import net.zalbetro.util.Storage;
import net.zalbetro.util.Timer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Plot {

	/**
	 * Created lazily by SetUpYML once _fileName is set; it stays null for the no-argument
	 * constructor, so every save is skipped for that plot.
	 */
	Storage _file = null;
	String _fileName = null;
	EspecialPlot _powerPlot = null;
	String[] keys = { "id", "town", "world", "owner", "forsale", "price",
			"canClaim", "build", "switch", "use_items", "PVP", "explosions",
			"fire", "mob", "tag", "islinked", "links", "type", "plot_type" };
	/**
	 * Values have mixed types: Strings, Booleans, a Double price, HashSet<String> permission
	 * lists, a Block or location string for "sign", and a HashMap<String, Plot> or a Set of ids
	 * for "links". Getters cast directly, so these types must be kept.
	 */
	Hashtable<String, Object> _data = new Hashtable<String, Object>();
	/**
	 * Lowest-x/lowest-z and highest corners of the plot at y = 1, computed by LoadLocations.
	 */
	protected Location loc1, loc2;

	/**
	 * LoadAll only reads keys already present in _data, so a key that is not given a default here
	 * is never loaded from the file.
	 */
	protected void SetUp() {
		_data = new Hashtable<String, Object>();
		_data.put("id", "");
		_data.put("town", "");
		_data.put("world", "");
		_data.put("owner", "");
		_data.put("tag", "");
		_data.put("type", "");
		_data.put("plot_type", "");
		_data.put("forsale", false);
		_data.put("price", 0.0);
		_data.put("canClaim", "res");
		_data.put("sign", "");
		_data.put("build", new HashSet<String>());
		_data.put("switch", new HashSet<String>());
		_data.put("use_items", new HashSet<String>());
		_data.put("PVP", false);
		_data.put("explosions", false);
		_data.put("fire", false);
		_data.put("mob", false);
		_data.put("islinked", false);
		_data.put("links", new HashMap<String, Plot>());
	}

	/**
	 * Example: world "world" and id "2,-1" give data/Plots/world/2,-1.yml.
	 */
	protected Storage SetUpYML() {
		if (_file == null && _fileName != null) {
			_file = new ConfigurationHandler("data" + File.separator + "Plots"
					+ File.separator + _fileName + ".yml");

		}
		return _file;
	}

	protected void SaveAll() {
		Timer timer = new Timer("SaveAll");
		Storage local = SetUpYML();
		if (local == null)
			return;
		for (String key : _data.keySet()) {
			Object obj = _data.get(key);
			// Values equal to the stored raw value are not written again.
			if (local.keyExists(key) && local.getRaw(key).equals(obj))
				continue;
			// Only a Block is turned into a location string; a sign still held as a string is
			// written as it is.
			if (key.equalsIgnoreCase("sign") && obj instanceof Block) {
				Block s = (Block) obj;
				obj = CityUtil.stringFromLocation(s.getLocation());
			}
			if (key.equalsIgnoreCase("links")) {
				// getLinks first resolves a stored id set into plots, so the written value is
				// always the set of "world:id" keys.
				obj = getLinks().keySet();
			}
			local.setRaw(key, obj);
		}

		// The special plot object is written under its own key on every full save, even when it is
		// null.
		local.setRaw("EspecialPlot", _powerPlot);
		local.save();

		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	/**
	 * Needs _file to be set already, because it does not call SetUpYML; the constructors call
	 * SetUpYML first.
	 */
	protected void LoadAll() {
		Timer timer = new Timer("LoadAll");
		if (_file == null)
			return;
		Storage local = _file;
		for (String key : _data.keySet()) {
			if (local.keyExists(key)) {
				Object obj = local.getRaw(key);
				if (key.equalsIgnoreCase("sign")) {
					final Location l = CityUtil
							.locationFromString((String) obj);
					if (l != null)
						obj = l.getBlock();

				}
				// A links entry loaded here stays a Set of ids until getLinks resolves it.
				_data.put(key, obj);
			}
		}
		// Any failure here, including a missing entry, is swallowed. The special plot is then
		// neither linked nor registered, and _powerPlot may be null.
		try {
			_powerPlot = (EspecialPlot) local.getRaw("EspecialPlot");
			_powerPlot.setPlot(this);
			CityCraft.getPlotManager().updateEspecialPlot(this);
		} catch (Exception e) {

		}

		// Runs last, because the corners depend on the id and world just loaded.
		LoadLocations();
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	/**
	 * Skips null entries and unchanged values, and writes the file once at the end.
	 */
	protected void Save(String... keys) {
		Timer timer = new Timer("Save " + keys.toString());
		Storage local = SetUpYML();
		if (local == null) {
			return;
		}
		for (String key : keys) {
			Object obj = _data.get(key);
			if (obj != null && (!local.keyExists(key)||!local.getRaw(key).equals(obj))) {

				if (key.equalsIgnoreCase("sign")) {
					Block s = (Block) obj;
					obj = CityUtil.stringFromLocation(s.getLocation());
				}
				// Links are written as plot ids, as SaveAll writes them.
				if (key.equalsIgnoreCase("links"))
					obj = getLinks().keySet();
				local.setRaw(key, obj);
			}
			// Saving "plot_type" also writes the current special plot object, so the two stay
			// together on disk.
			if (key.equalsIgnoreCase("plot_type"))
				local.setRaw("EspecialPlot", _powerPlot);

		}
		local.save();

		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	/**
	 * Example with RoadSize 5 and PlotSize 20: size is 25, and offset is 5/2 = 2 (integer
	 * division) plus 1 because the road is odd, giving 3. For id "2,-1", loc1 is (53, -22) and
	 * offset becomes 22, so loc2 is (72, -3), which is 20 blocks each way. A non-numeric part
	 * throws NumberFormatException. An id without exactly two parts, or a world that is not
	 * loaded, leaves the corners unchanged.
	 */
	protected void LoadLocations() {
		final String id = getId();
		final String[] s = id.split(",");
		final World w = CityCraft.plugin.getServer().getWorld(getWorld());
		if (s.length == 2 && w != null) {
			final int x = Integer.parseInt(s[0]);
			final int z = Integer.parseInt(s[1]);
			final int road = Settings.getInt("RoadSize");
			final int plotSize = Settings.getInt("PlotSize");
			int size = road + plotSize;
			int offset = (road / 2);
			if (road % 2 == 1) {
				offset = (int) Math.floor(road / 2) + 1;
			}
			loc1 = new Location(w, x * size + offset, 1, z * size
					+ offset);
			offset += plotSize - 1;
			loc2 = new Location(w, x * size + offset, 1, z * size
					+ offset);
		}
	}

	/**
	 * Returns null when plot power is off. Otherwise it returns the resulting _powerPlot and
	 * always re-registers this plot with the plot manager.
	 */
	protected EspecialPlot initSpecialPlot() {
		// When plot power is off, _powerPlot is left as it was. An unrecognised type also leaves it
		// unchanged.
		if (Settings.getBoolean("UsePlotPower")) {
			switch (EspecialPlot.parseType(this.getPlotType())) {
			case NONE:
				_powerPlot = null;
				break;
			case FARM:
				_powerPlot = new FarmPlot(this);
				break;
			case FISHERY:
				_powerPlot = new FisheryPlot(this);
				break;
			case ENCHANTER:
				_powerPlot = new EnchanterPlot(this);
				break;
			default:
				break;
			}
			CityCraft.getPlotManager().updateEspecialPlot(this);
		} else {
			return null;
		}
		return _powerPlot;
	}

	/**
	 * Each linked plot copies this plot's state and saves it. Because updateTo copies the links
	 * map itself, the linked plots then share this plot's map.
	 */
	protected void Synchronize() {
		final HashMap<String, Plot> plots = getLinks();
		for (Plot p : plots.values()) {
			p.updateTo(this);
		}
	}

	/**
	 * Ids that the manager cannot resolve are dropped here, so the next save of "links" no longer
	 * contains them.
	 */
	protected void LoadPlots() {
		HashMap<String, Plot> plots = new HashMap<String, Plot>();
		Object obj = _data.get("links");
		if (obj instanceof Set<?>) {
			final Set<String> keys = (Set<String>) obj;
			for (String key : keys) {
				final Plot p = CityCraft.getManager().getPlot(key);
				if (p != null)
					plots.put(key, p);
			}
		}
		_data.put("links", plots);
	}

	public Plot() {
		SetUp();
	}

	/**
	 * The id and world are set before LoadAll, and stored values then replace them. SaveAll
	 * afterwards creates the file if it was missing.
	 */
	public Plot(String id, String world) {
		SetUp();
		_fileName = world + "/" + id;
		SetUpYML();
		_data.put("id", id);
		_data.put("world", world);
		LoadAll();
		SaveAll();
	}

	/**
	 * Does not load an existing file; SaveAll writes the defaults and the given fields wherever
	 * they differ from the stored values.
	 */
	public Plot(String id, String world, String town) {
		SetUp();
		_fileName = world + "/" + id;
		SetUpYML();
		_data.put("id", id);
		_data.put("town", town);
		_data.put("world", world);
		_fileName = world + "/" + id;
		SaveAll();
	}

	public Plot(String id, String town, String world, String owner) {
		SetUp();
		_fileName = world + "/" + id;
		SetUpYML();
		_data.put("id", id);
		_data.put("town", town);
		_data.put("world", world);
		_fileName = world + "/" + id;
		_data.put("owner", owner);
		SaveAll();
	}

	/**
	 * Permission lists are copied under their given keys. The flags are read in the order PVP,
	 * explosions, fire, mob, and an array shorter than four is ignored.
	 */
	public Plot(String id, String town, String world, String owner,
			Hashtable<String, HashSet<String>> perms, boolean[] permsb) {
		SetUp();
		_fileName = world + "/" + id;
		SetUpYML();
		_data.put("id", id);
		_data.put("town", town);
		_data.put("world", world);
		_fileName = world + "/" + id;
		_data.put("owner", owner);
		for (String key : perms.keySet()) {
			_data.put(key, perms.get(key));
		}
		if (permsb.length >= 4) {
			_data.put("PVP", permsb[0]);
			_data.put("explosions", permsb[1]);
			_data.put("fire", permsb[2]);
			_data.put("mob", permsb[3]);
		}
		SaveAll();

	}

	Plot(String id, String town, String world, String owner,
			Hashtable<String, HashSet<String>> perms, boolean[] permsb,
			List<Plot> links) {
		this(id, town, world, owner, perms, permsb);
	}

	/**
	 * Changes memory only; callers must save.
	 */
	protected void resetPerms() {
		_data.put("forsale", false);
		_data.put("price", 0.0);
		_data.put("build", new HashSet<String>());
		_data.put("switch", new HashSet<String>());
		_data.put("use_items", new HashSet<String>());
		_data.put("PVP", false);
		_data.put("explosions", false);
		_data.put("fire", false);
		_data.put("mob", false);

	}

	/**
	 * Clears permissions in memory and turns the sign block to air; it does not save, so claim and
	 * unClaim call SaveAll afterwards.
	 */
	protected void resetPlot() {
		Timer timer = new Timer("resetPlot ");
		resetPerms();
		Hashtable<String, Object> settings = new Hashtable<String, Object>();
		settings.put("owner", getOwner());
		settings.put("forsale", false);
		settings.put("price", 0.0);
		settings.put("build", new HashSet<String>());
		settings.put("switch", new HashSet<String>());
		settings.put("use_items", new HashSet<String>());
		settings.put("PVP", false);
		settings.put("exposions", false);
		settings.put("fire", false);
		settings.put("mob", false);
		removeSign();
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	/**
	 * A missing key reads as false; a non-Boolean value throws ClassCastException.
	 */
	protected boolean permFromString(String key) {
		final Object obj = _data.get(key);
		if (obj != null) {
			return (Boolean) obj;
		}
		return false;
	}

	/**
	 * The match is case-sensitive, unlike the owner and mayor checks in havePermission; a missing
	 * list reads as empty.
	 */
	protected boolean can(String name, String perm) {
		HashSet<String> names = getPerm(perm);
		for (String n : names) {
			if (n == name || (n != null && n.equals(name)))
				return true;
		}
		return false;
	}

	/**
	 * On an unowned plot, the price is paid to the city (flag true); otherwise it is paid to the
	 * current owner. If the transaction fails, the plot is left unchanged.
	 */
	public boolean claim(Resident res) {
		if (getOwner().equalsIgnoreCase("")) {// unowned plot is bought from the city
			if (!CityCraft.getManager().transaction(res.getName(),
					this.getCityName(), this.getPrice(), true))
				return false;
		} else { // plot is owned by player
			if (!CityCraft.getManager().transaction(res.getName(), getOwner(),
					this.getPrice(), false))
				return false;
		}

		resetPlot();
		_data.put("owner", res.getName());
		SaveAll();
		return true;
	}

	public boolean unClaim(Resident res) {
		if (getOwner().equalsIgnoreCase(res.getName())) {
			this.setOwner("");
			resetPlot();
			SaveAll();
			return true;
		}
		return false;
	}

	/**
	 * Checks are made in order. The owner may do everything except "clean" and "fill", the mayor
	 * everything except "clean", and other players only what their name is listed for. For
	 * example, an owner who is not the mayor and asks for "fill" falls through to the list checks
	 * and gets false.
	 */
	public boolean havePermission(Resident res, String perm) {

		if (res.getName().equalsIgnoreCase(getOwner())
				&& !perm.equalsIgnoreCase("clean")
				&& !perm.equalsIgnoreCase("fill")) {
			return true;
		}
		
		final City city = CityCraft.getManager().getCity(getCityName());
		if (city!=null && city.getMayor().equalsIgnoreCase(res.getName())
				&& !perm.equalsIgnoreCase("clean")) {
			return true;
		}
		if (perm.equalsIgnoreCase("build")) {
			return can(res.getName(), "build");
		}
		// "switch", and its other name "interact", are checked against the "switch" list.
		if (perm.equalsIgnoreCase("switch") || perm.equalsIgnoreCase("interact")) {
			return can(res.getName(), "switch");
		}
		if (perm.equalsIgnoreCase("use_items")) {
			return can(res.getName(), "use_items");
		}
		return false;
	}

	public void updateTo(Plot p) {
		// Each setter saves its own keys; the permission lists are copied. Links are copied as the
		// same map instance, so this plot and p share it afterwards.
		this.forSale(p.isForSale(), p.getPrice());
		this.setPerms(p.isPVP(), p.isFire(), p.isMob(), p.isExplosions());
		this.setPermsList(p.getPerm("build"), p.getPerm("switch"),
				p.getPerm("use_items"));
		this.setSign(p.getSign());
		this.setOwner(p.getOwner());
		this.setCanClaim(p.getCanClaim());
		this.setLinks(p.getLinks());

	}

	public void setOwner(String name) {
		_data.put("owner", name);
		Save("owner");
	}

	public void forSale(boolean flag) {
		forSale(flag, this.getPrice());
	}

	/**
	 * Save itself skips values that did not change, so both keys can be passed every time.
	 */
	public void forSale(boolean flag, double price) {
		if (flag != isForSale()) {
			_data.put("forsale", flag);
		}
		if (price != getPrice()) {
			_data.put("price", price);
		}

		Save("forsale", "price");
	}

	/**
	 * "all" sets the four world flags together. For any other key, the value is saved only if an
	 * earlier Boolean existed and differed, so a key new to _data is kept in memory but not
	 * written.
	 */
	public void setPerm(String key, boolean val) {
		Timer timer = new Timer("SetPermPlot " + key + " " + val);
		if (key.equalsIgnoreCase("all")) {
			String[] keys = { "PVP", "explosions", "fire", "mob" };
			for (String k : keys) {
				_data.put(k, val);
			}
			Save("PVP", "explosions", "fire", "mob");
		} else {
			Object obj = _data.put(key, val);
			if(obj!=null&&((Boolean)obj).booleanValue()!=val)
				Save(key);
		}

		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	@SuppressWarnings("unchecked")
	public void addPermTo(String key, String name) {
		Object obj = _data.get(key);
		Timer timer = new Timer("Plot addPermTO " + key + " " + name);
		if (obj != null && obj instanceof HashSet<?>) {
			HashSet<String> set = (HashSet<String>) obj;
			// The set is changed in place, so a set obtained earlier from getPerm reflects this
			// change; it is saved only if the name was not already present.
			if (set.add(name)) {
				_data.put(key, set);
				Save(key);
			}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	@SuppressWarnings("unchecked")
	public void removeFromPerm(String key, String name) {
		Object obj = _data.get(key);
		Timer timer = new Timer("Plot RemoveFromPerm " + key + " " + name);
		if (obj != null && obj instanceof HashSet<?>) {
			HashSet<String> set = (HashSet<String>) obj;
			// Clearing returns early, so no timing stat is recorded for it.
			if (name.equalsIgnoreCase("all")) {
				set.clear();
				_data.put(key, set);
				Save(key);
				return;
			} else {
				if (set.remove(name)) {
					_data.put(key, set);
					Save(key);
				}
			}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}

	public void setCanClaim(String who) {
		_data.put("canClaim", who);
		Save("canClaim");
	}

	public void setSign(Block block) {
		if (block == null)
			return;
		// The previous sign block is turned to air before the new one is recorded, unless the new
		// sign stands in that same block.
		Block b = getSign();
		if (b != null && CityUtil.isSign(b) && !b.equals(block)) {
			b.setType(Material.AIR);
			b.getState().update();
		}
		_data.put("sign", block);
		Save("sign");
	}

	public void removeSign() {
		Block b = getSign();
		if (b != null && CityUtil.isSign(b)) {
			b.setType(Material.AIR);
			b.getState().update();
		}
	}

	public void setPerms(boolean pvp, boolean fire, boolean mob,
			boolean explosions) {
		setPerm("PVP", pvp);
		setPerm("fire", fire);
		setPerm("mob", mob);
		setPerm("explosions", explosions);
	}

	/**
	 * The given sets are copied, so later changes to them do not reach this plot.
	 */
	public void setPermsList(HashSet<String> build, HashSet<String> _switch,
			HashSet<String> useItems) {
		_data.put("build", new HashSet<String>(build));
		_data.put("switch", new HashSet<String>(_switch));
		_data.put("use_items", new HashSet<String>(useItems));
		Save("build", "switch", "use_items");
	}

	/**
	 * Keyed by "world:id". The link is one-way; the other plot's links are not updated.
	 */
	public void addLink(Plot plot) {
		HashMap<String, Plot> links = this.getLinks();
		if (!links.containsKey(plot.getPlotId())) {
			links.put(plot.getPlotId(), plot);
			_data.put("links", links);
			Save("links");
		}
	}

	public void setLinks(HashMap<String, Plot> map) {
		_data.put("links", map);
		Save("links");
	}

	public void setType(String type) {
		_data.put("type", type);
		Save("type");
	}

	public void setType(String type, String tag) {
		_data.put("type", type);
		_data.put("tag", tag);
		Save("type", "tag");
	}

	public void setTag(String tag) {
		_data.put("tag", tag);
		Save("tag");
	}

	public void setPlotType(String type) {
		_data.put("plot_type", type);
		// Runs before Save so that saving "plot_type" writes the new special plot object.
		initSpecialPlot();
		Save("plot_type");
	}

	public String getId() {
		return (String) _data.get("id");
	}

	public String getPlotId() {
		return getWorld() + ":" + getId();
	}

	public String getWorld() {
		return (String) _data.get("world");
	}

	public String getCityName() {
		return (String) _data.get("town");
	}

	public City getCity() {
		return CityCraft.getManager().getCity(getCityName());
	}

	public String getOwner() {
		return (String) _data.get("owner");
	}

	public String getCanClaim() {
		return (String) _data.get("canClaim");
	}

	public String getType() {
		return (String) _data.get("type");
	}

	public String getTag() {
		return (String) _data.get("tag");
	}

	public boolean isForSale() {
		return (Boolean) _data.get("forsale");
	}

	public boolean getPermBool(String key) {
		return permFromString(key);
	}

	public double getPrice() {
		return (Double) _data.get("price");
	}

	@SuppressWarnings("unchecked")
	public HashSet<String> getPerm(String key) {
		Object obj = _data.get(key);
		HashSet<String> set = new HashSet<String>();
		if (obj != null && obj instanceof HashSet<?>) {
			set = (HashSet<String>) obj;
		}
		return set;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Plot> getLinks() {
		HashMap<String, Plot> list = new HashMap<String, Plot>();
		Object obj = _data.get("links");
		// links loaded from file are stored as a set of plot ids
		if (obj instanceof Set) {
			LoadPlots();
			obj = _data.get("links");
		}
		if (obj != null && obj instanceof HashMap) {
			list = (HashMap<String, Plot>) obj;
		}
		return list;
	}

	public Block getSign() {
		Block b = null;
		try {
			// An unparsed location string fails the cast, and the exception turns it into null.
			b = (Block) _data.get("sign");
		} catch (Exception e) {
			b = null;
		}
		return b;

	}

	public String getPlotType() {
		return (String) _data.get("plot_type");
	}

	public EspecialPlot getPowerPlot() {
		return _powerPlot;
	}

	/**
	 * May still return null when the id or world gives no location.
	 */
	public Location getLoc1() {
		if (loc1 == null)
			LoadLocations();
		return loc1;
	}

	public Location getLoc2() {
		if (loc2 == null)
			LoadLocations();
		return loc2;
	}

	/**
	 * Scans the plot's full footprint from y = 0 to the top of the world; a 20×20 plot in a world
	 * 256 blocks high checks 102,400 blocks. Calling with no ids passes an empty array, which
	 * matches nothing; only an explicit null collects every non-empty block.
	 */
	public Set<Block> getBlocks(Integer... ids) {
		if (loc1 == null) {
			LoadLocations();
		}
		int fromx, tox, fromy, toy, fromz, toz;
		fromx = loc1.getBlockX();
		tox = loc2.getBlockX();
		fromy = 0;
		toy = loc1.getWorld().getMaxHeight() - 1;
		fromz = loc1.getBlockZ();
		toz = loc2.getBlockZ();
		Block block;
		final Set<Block> blocks = new HashSet<Block>();
		for (int i = fromx; i <= tox; i++) {
			for (int j = fromy; j <= toy; j++) {
				for (int k = fromz; k <= toz; k++) {
					block = loc1.getWorld().getBlockAt(i, j, k);
					if (ids == null) {
						if (!block.isEmpty())
							blocks.add(block);
					} else {
						for (int ind = 0; ind < ids.length; ind++) {
							if (block.getTypeId() == ids[ind]) {
								blocks.add(block);
							}
						}
					}
				}
			}
		}

		return blocks;
	}

	public boolean isPVP() {
		return getPermBool("PVP");
	}

	public boolean isFire() {
		return getPermBool("fire");
	}

	public boolean isMob() {
		return getPermBool("mob");
	}

	public boolean isExplosions() {
		return getPermBool("explosions");
	}

	public boolean isLinked() {
		return (Boolean) _data.get("islinked");
	}

	@Override
	public String toString() {
		return getId() + " " + getOwner();
	}

	/**
	 * Moves the plot file into a "deleted" folder beside it; both SetUpYML calls return the same
	 * handler.
	 */
	public void delete() {
		this.SetUpYML().moveFile(this.SetUpYML().getFile().getParent() + "/"
				+ "deleted");

	}
	public String plotName() {
		return getWorld() + ":" + getId();
	}

	/**
	 * The price line appears only while the plot is for sale.
	 */
	public String details() {
		String txt = CityUtil.Header1(plotName()) + "\n";
		txt += CityUtil.Label("Owner: ", getOwner()) + "\n";
		txt += CityUtil.Label("City: ", getCityName()) + "\n";
		txt += CityUtil.Label("type: ", this.getType()) + " "
				+ CityUtil.Label(":", this.getTag()) + "\n";
		if (isForSale()) {
			txt += CityUtil.Label("price: ", this.getPrice() + "") + "\n";
		}
		txt += CityUtil.Label("PVP: ", this.getPermBool("PVP")) + " "
				+ CityUtil.Label("Explosions: ", this.getPermBool("explosions"))
				+ " " + CityUtil.Label("Firespread: ", this.getPermBool("fire"))
				+ " " + CityUtil.Label("Mob spawn: ", this.getPermBool("mob"))
				+ "\n";

		return txt;
	}
	
	/**
	 * The world name is compared without case, the x/z bounds are inclusive and y is ignored. The
	 * corner getters compute loc1 and loc2 on demand, after the log line has printed the raw
	 * fields.
	 */
	public boolean InsidePlot(Location loc){
		Messaging.log(this.loc1+" "+this.loc2);
		if(loc.getWorld().getName().equalsIgnoreCase(this.getWorld())){

			if(loc.getBlockX()>=this.getLoc1().getBlockX()&&
					loc.getBlockX()<=this.getLoc2().getBlockX()&&
					loc.getBlockZ()>=this.getLoc1().getBlockZ()&&
					loc.getBlockZ()<=this.getLoc2().getBlockZ()){
				return true;
			} 
			return false;
		}else{
			return false;
		}
	}
}
