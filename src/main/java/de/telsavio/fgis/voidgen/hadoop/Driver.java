package de.telsavio.fgis.voidgen.hadoop;

import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.util.Tool;

/**
 * Base for every task Start can run; the configuration must be set before run, which Start does
 * for each task.
 */
public abstract class Driver implements Tool{
	private Configuration conf;
	
	public Configuration getConf() {
		return conf;
	}

	public void setConf(Configuration conf) {
		this.conf = conf;
	}

	/**Tries to parse given string to a list of paths. 
	 * @param paramName Name of the parameter to parse.
	 * @return The list of paths. If the parameter was null, an empty list is returned.*/
	public List<Path> getPaths(String paramName){
		LinkedList<Path> result = new LinkedList<Path>();
		String[] paths = getConf().getStrings(paramName);
		// getStrings returns null for an unset key, so an unset parameter gives an empty list,
		// never null.
		if(paths == null) return result;
		
		for (String val : paths) {
			result.add(new Path(val));
		}
		return result;
	}
	
	public Path getPath(String paramName){
		List<Path> paths = getPaths(paramName);
		// Only the first of several comma-separated paths is returned; an unset parameter gives
		// null.
		if(paths == null || paths.isEmpty()) return null;
		else return paths.get(0);
	}
}
