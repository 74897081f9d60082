/*
 * Routes each StringIntPair key to a reducer by its string part only. Masking the sign bit of the
 * hash keeps the modulo result from ever being negative.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import org.apache.hadoop.mapreduce.lib.partition.HashPartitioner;

public class LeftPartPartitioner extends HashPartitioner<StringIntPair, StringIntPair> {
	@Override
	public int getPartition(StringIntPair key, StringIntPair value, int numReduceTasks) {
		String partitionKey = key.getLeft();
		
		return (partitionKey.hashCode() & Integer.MAX_VALUE) % numReduceTasks;
	}
}
