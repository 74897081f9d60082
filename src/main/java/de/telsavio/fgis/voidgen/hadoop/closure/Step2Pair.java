/*
 * Composite step-two map key of cluster id and record value. Sorting by id then value puts
 * `NodeXOrId` id entries ahead of node entries within each cluster, while `Step2Partitioner` and
 * the grouping comparator use only the id.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Pair;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.WritableComparable;

public class Step2Pair extends Pair<ClusterId, NodeXOrId> implements WritableComparable<Step2Pair> {

	/**
	 * Allocates both halves for `readFields`, which fills them in place.
	 */
	public Step2Pair() {
		left = new ClusterId();
		right = new NodeXOrId();
	}

	public Step2Pair(ClusterId left, NodeXOrId right) {
		super(left, right);
	}

	public int compareTo(Step2Pair pair) {
		int i = left.compareTo(pair.left);
		if(i!=0) return i;

		return right.compareTo(pair.right);
	}

	public boolean equals(Object obj) {
		//Instance of Step2Pair?
		if(obj instanceof Step2Pair){
			//do comparison
			int a = compareTo((Step2Pair)obj);
			if(a==0){
				return true;
			}
			else{
				return false;
			}
		}else{
			//do simple equality test
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		int[] hashes = new int[2];
		hashes[0] = left.hashCode();
		hashes[1] = right.hashCode();
		return Arrays.hashCode(hashes);
	}

	/**
	 * Reads the id, then the tagged value, matching the order `write` uses.
	 */
	public void readFields(DataInput in) throws IOException {
		this.left.readFields(in);
		this.right.readFields(in);
	}

	public void write(DataOutput out) throws IOException {
		this.left.write(out);
		this.right.write(out);
	}

}
