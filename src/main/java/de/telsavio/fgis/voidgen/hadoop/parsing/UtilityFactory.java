/*
 * Creates a DataFilter by reflection from a fully qualified class name with an accessible
 * no-argument constructor. It returns null when the class is missing, cannot be instantiated or is
 * not a DataFilter.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public class UtilityFactory {
	
	public static DataFilter getDataFilterByName(String filterName) {
		Object dataFilter;
		
		try {
			Class<?> dataFilterClass = Class.forName(filterName);
			dataFilter = dataFilterClass.newInstance();
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
			return null;
		}
		
		if (!(dataFilter instanceof DataFilter)) {
			return null;
		}
		
		return (DataFilter) dataFilter;
	}
}
