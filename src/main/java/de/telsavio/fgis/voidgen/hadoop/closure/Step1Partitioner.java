/*
 * Chooses the reducer from the node alone, so all ids of a node meet; the mask keeps the hash
 * non-negative.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.mapreduce.lib.partition.HashPartitioner;

public class Step1Partitioner extends HashPartitioner<Step1Pair, ClusterId>{
	
	@Override
	public int getPartition(Step1Pair key, ClusterId value, int numReduceTasks) {
		CloneableText realkey = key.getLeft();
		return (realkey.hashCode() & Integer.MAX_VALUE) % numReduceTasks;
	}
}
