/*
 * Chooses the reducer from the cluster id alone, so a cluster's records meet; the mask keeps the
 * hash non-negative.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.mapreduce.lib.partition.HashPartitioner;

public class Step2Partitioner extends HashPartitioner<Step2Pair, NodeXOrId>{
	
	@Override
	public int getPartition(Step2Pair key, NodeXOrId value, int numReduceTasks) {
		ClusterId realkey = key.getLeft();
		return (realkey.hashCode() & Integer.MAX_VALUE) % numReduceTasks;
	}

}
