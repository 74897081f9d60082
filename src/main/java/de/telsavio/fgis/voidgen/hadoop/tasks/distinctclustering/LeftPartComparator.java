/*
 * Orders StringIntPair keys by their string part alone, so pairs that differ only in the integer
 * compare equal and can share one reduce call. Other key types fall back to the default
 * comparison.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

public class LeftPartComparator extends WritableComparator {
	protected LeftPartComparator() {
		super(StringIntPair.class, true);
	}
	
	public int compare(WritableComparable a, WritableComparable b) {
		if (a instanceof StringIntPair && b instanceof StringIntPair) {
			StringIntPair o1 = (StringIntPair) a;
			StringIntPair o2 = (StringIntPair) b;
			
			return o1.getLeft().compareTo(o2.getLeft());
		} else {
			return super.compare(a, b);
		}
	}
}
