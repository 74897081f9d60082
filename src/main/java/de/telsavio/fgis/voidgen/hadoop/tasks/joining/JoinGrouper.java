/*
 * Grouping comparator that compares only the string part of StringIntPair keys, so records
 * differing only in tag fall into one reduce call.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

public class JoinGrouper extends WritableComparator {

	/**
	 * Passing true makes WritableComparator create key instances, so raw bytes are deserialized
	 * and handed to the compare below.
	 */
	protected JoinGrouper() {
		// the boolean parameter is important
		super(StringIntPair.class, true);
	}

	@Override
	public int compare(WritableComparable o1, WritableComparable o2) {
		StringIntPair obj1 = (StringIntPair) o1;
		StringIntPair obj2 = (StringIntPair) o2;
		return obj1.getLeft().compareTo(obj2.getLeft());
	}
}
