/*
 * Performs the first join step. For each resource key, it takes the cluster from the first
 * container record and stamps it as the subject cluster of the quads that follow. It then re-keys
 * each quad by its object with tag 2 for the second join. Containers must come before the quads in
 * the value stream, or the quads are only counted.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.Reporter;

public class Join1Reducer extends MapReduceBase implements Reducer<StringIntPair, RDFQuadruple, StringIntPair, RDFQuadruple> {

	@Override
	public void reduce(StringIntPair key, Iterator<RDFQuadruple> values,
			OutputCollector<StringIntPair, RDFQuadruple> output, Reporter reporter)
			throws IOException {
		// Starts as null on each call, so a cluster never carries over from one key to the next.
		String clusterId = null;
		while (values.hasNext()) {
			RDFQuadruple value = values.next();
			if (value.isContainer()) {
				reporter.getCounter(Counter.CONTAINERS).increment(1);
				// Only the first container is used; later ones for the same key only raise
				// MULTIPLE_CLUSTERS_PER_RESOURCE.
				if (clusterId == null)
					// save cluster for the following quadruples
					clusterId = value.getSubjectCluster();
				else
					// there are multiple clusters for one resource
					reporter.getCounter(Counter.MULTIPLE_CLUSTERS_PER_RESOURCE).increment(1);
			
			} else {
				reporter.getCounter(Counter.QUADS).increment(1);
				// A quad met before any container is counted and not written.
				if (clusterId == null)
					// TODO: handle resource without cluster
					reporter.getCounter(Counter.QUADS_WITHOUT_CLUSTER).increment(1);
				
				else {
					// collect the quad with the desired key
					value.setSubjectCluster(clusterId);
					// Example: a quad with subject ex:a under cluster c1 and object ex:b leaves as
					// key (ex:b, 2), carrying subject cluster c1, so it can meet ex:b's container
					// in Join2Reducer.
					output.collect(new StringIntPair(value.getObject(), 2), value);
				}
			}
		}
	}
}
