/*
 * Maps constant names to old-style `mapred` configuration keys; `toString` returns the key, so a
 * constant can stand in for the key string.
 */
package de.telsavio.fgis.voidgen.hadoop;

public enum HadoopProperty {
	MAP_TASKS("mapred.map.tasks"),
	REDUCE_TASKS("mapred.reduce.tasks"),
	JAVA_OPTS("mapred.child.java.opts"),
	MIN_SPLIT_SIZE("mapred.min.split.size"),
	;
	
	/**
	 * Key string passed in by each constant.
	 */
	private String propertyName;

	HadoopProperty(String propertyName) {
		this.propertyName = propertyName;
	}
	
	@Override
	public String toString() {
		return propertyName;
	}

}
