/*
 * Performs the second join step. For each object key, it takes the cluster from the first
 * container and sets it as the object cluster of the following quads, which already carry a
 * subject cluster from Join1Reducer. Finished quads are written as output keys with a NullWritable
 * value. Quads that arrive before any container are only counted.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.Reporter;

public class Join2Reducer extends MapReduceBase implements Reducer<StringIntPair, RDFQuadruple, RDFQuadruple, NullWritable> {

	@Override
	public void reduce(StringIntPair key, Iterator<RDFQuadruple> values, OutputCollector<RDFQuadruple, NullWritable> output,
			Reporter reporter) throws IOException {
		String clusterId = null;
		while (values.hasNext()) {
			RDFQuadruple value = values.next();
			if (value.isContainer()) {
				reporter.getCounter(Counter.CONTAINERS).increment(1);
				// This step reads getObjectCluster, not getSubjectCluster, because it matches on
				// the quad's object.
				if (clusterId == null)
					// save cluster for the following quadruples
					clusterId = value.getObjectCluster();
				else
					// there are multiple clusters for one resource
					reporter.getCounter(Counter.MULTIPLE_CLUSTERS_PER_RESOURCE).increment(1);
			
			} else {
				reporter.getCounter(Counter.QUADS).increment(1);
				// Without a container for the object, the quad is counted and not written.
				if (clusterId == null)
					// TODO: handle resource without cluster
					reporter.getCounter(Counter.QUADS_WITHOUT_CLUSTER).increment(1);
				
				else {
					// collect the quad with the desired key
					value.setObjectCluster(clusterId);
					// Example: a quad from ex:a to ex:b with subject cluster c1, after ex:b's
					// container gives c2, is written with clusters c1 and c2.
					output.collect(value, NullWritable.get());
				}
			}
		}
	}
}
