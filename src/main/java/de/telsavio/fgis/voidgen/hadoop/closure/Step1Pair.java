/*
 * Composite step-one map key of node (left) and cluster id (right), used for a secondary sort.
 * Keys order by node, then id, while the partitioner and grouping comparator look only at the
 * node. Both halves are written as text, node first, and `readFields` reads them in that same
 * order.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Pair;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.WritableComparable;

public class Step1Pair extends Pair<CloneableText, ClusterId> implements WritableComparable<Step1Pair>{

	/**
	 * Allocates both halves because `readFields` fills them in place on instances Hadoop creates
	 * through this constructor.
	 */
	public Step1Pair() {
		left = new CloneableText();
		right = new ClusterId();
	}

	public Step1Pair(CloneableText left, ClusterId right) {
		super(left, right);
	}

	public int compareTo(Step1Pair o) {
		int i = left.compareTo(o.left);
		if(i!=0) return i;
	
		return right.compareTo(o.right);
	}

	@Override
	public boolean equals(Object obj) {
		//Instance of Step1Pair?
		if(obj instanceof Step1Pair){
			//do comparison
			int a = compareTo((Step1Pair)obj);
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
		// Combines both halves; partitioning uses the node's hash alone instead.
		int[] hashes = new int[2];
		hashes[0] = left.hashCode();
		hashes[1] = right.hashCode();
		return Arrays.hashCode(hashes);
	}

	public void readFields(DataInput in) throws IOException {
		this.left.readFields(in);
		this.right.readFields(in);
	}

	public void write(DataOutput out) throws IOException {
		this.left.write(out);
		this.right.write(out);
	}

}
