/*
 * Picks the reduce partition from the key's string alone, so containers and quads for one resource
 * land on one reducer.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.Partitioner;

public class JoinPartitioner implements Partitioner<StringIntPair, RDFQuadruple> {

	@Override
	public int getPartition(StringIntPair key, RDFQuadruple value,
			int numPartitions) {
		// Masking with Integer.MAX_VALUE clears the sign bit, so a negative hash such as -7 cannot
		// yield a negative partition.
		return (key.getLeft().hashCode() & Integer.MAX_VALUE) % numPartitions;
	}

	@Override
	public void configure(JobConf job) { }

}
