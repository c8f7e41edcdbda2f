/*
 * Holds one config value (name, path, value) bound to a YAML file under plugins/<plugin name>/.
 * File handles are cached in a static table keyed by full path and matched ignoring case, so nodes
 * naming the same file share one storage. save writes the value at the node's path and saves the
 * file, looking up the cached file when none is passed.
 */
package net.zalbetro.util;

import java.util.Hashtable;

import org.bukkit.plugin.java.JavaPlugin;

public class Node 
{
	private final String _name;
	private final String _path;
	private Storage _file;
	private Object _value;
	private Object _data;
	private String _filePath;
	/**
	 * Shared across every Node; keys are full file paths.
	 */
	private static Hashtable<String, Storage>_files = new Hashtable<String, Storage>();
	
	public Storage getFile(){
		return _file;
	}
	
	/**
	 * Returns the file already bound, if any; otherwise it resolves it the same way as the
	 * five-argument constructor.
	 */
	public Storage getFile(final JavaPlugin plugin, final String fileName){
		
		if(_file != null) return _file;
			
		
		_filePath = "plugins/"+plugin.getName()+"/" +fileName+".yml";
		
		// A linear scan is used because matching ignores case, which Hashtable.get would not.
		for (String s : _files.keySet()) {
			if(s.equalsIgnoreCase(_filePath)){
				_file = _files.get(s);
				break;
			}
		}
		
		if(_file == null){
			_file = new ConfigurationHandler(_filePath);
			_files.put(_filePath, _file);
		}
	
		return _file;
	}
	public Node(final String name, final String path, Object value){
		_name = name;
		_path = path;
		_value = value;
	}
	
	public Node(final JavaPlugin plugin, final String name,final String fileName,  final String path, Object value){
		_name = name;
		_path = path;
		_value = value;

		_filePath = "plugins/"+plugin.getName()+"/" +fileName+".yml";
		
		for (String s : _files.keySet()) {
			if(s.equalsIgnoreCase(_filePath)){
				_file = _files.get(s);
				break;
			}
		}
		
		if(_file == null){
			_file = new ConfigurationHandler(_filePath);
			_files.put(_filePath, _file);
		}
		
		
	}
	public String getName(){
		return _name;
	}
	public String getPath(){
		return _path;
	}
	public Object getValue(){
		return _value;
	}
	
	public Object getData(){
		return _data;
	}
	
	public void setData(Object data){
		 _data = data;
	}
	
	public void set(Object value){
		_value = value;
	}
	/**
	 * Creates a new handler without checking or updating the shared table, and leaves _filePath
	 * unchanged.
	 */
	public void setStorage(final JavaPlugin plugin, final String fileName){
		_file = new ConfigurationHandler("plugins/"+plugin.getName()+"/" +fileName+".yml");
	}
	public void setStorage(Storage file){
		_file = file;
	}
	public void save(Storage file)
	{
		// With no file given, only _filePath is looked up; _file itself is not used, so a node
		// without _filePath saves nothing.
		if(file == null)
		{
			if(_filePath != null && !_filePath.equalsIgnoreCase("")){
				for (String s : _files.keySet()) {
					if(s.equalsIgnoreCase(_filePath)){
						file = _files.get(s);
						break;
					}
				}
			}
		}
		
		if(file != null)
		{
			file.setRaw(_path, _value);
			file.save();
		}
	}
	
}
