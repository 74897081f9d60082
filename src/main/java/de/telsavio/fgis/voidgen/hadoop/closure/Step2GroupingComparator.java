package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

// Comparator for secondary sort
// This class compares the left element of the composite
// key (the natural key), essentially ignoring the right
// element (intended value).
public class Step2GroupingComparator extends WritableComparator {

	protected Step2GroupingComparator() {
		super(Step2Pair.class, true);
	}

	/**
	 * With the Step2Pair sort order, one reduce call gets all values of a cluster, ids first,
	 * because NodeXOrId sorts ids before nodes.
	 */
	@Override
	public int compare(WritableComparable wc1, WritableComparable wc2) {
		if ((wc1 instanceof Step2Pair) && (wc2 instanceof Step2Pair)){
			Step2Pair ip1 = (Step2Pair) wc1;
			Step2Pair ip2 = (Step2Pair) wc2;
			return ip1.getLeft().compareTo(ip2.getLeft());
		}else{
			return super.compare(wc1, wc2);
		}
	}
}
