/*
 * Assigns the subject and object of each RDF quadruple line to a cluster named by the URI's host,
 * or by its scheme when there is no host. Each resulting (cluster, resource) pair is emitted as
 * the key with no value. If the quadruple cannot be built, nothing is emitted. A resource that is
 * not a valid URI, or has neither host nor scheme, is skipped.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clustering1;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class Task2ClusteringMapper extends Mapper<LongWritable, Text, StringStringPair, NullWritable> {
	public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
		// Determine subject and object URIs
		List<String> resources = new LinkedList<>();
		try {
			RDFQuadruple quadruple = new RDFQuadruple(value);
			resources.add(quadruple.getSubject());
			resources.add(quadruple.getObject());
		} catch (Exception e) {}
		// Build an identifying key for each possible node in the cluster graph
		for (String resource : resources) {
			try {
				URI uri = new URI(resource);
				String clusterId = getClusterByUri(uri);
				if (clusterId != null) {
					context.write(new StringStringPair(clusterId, resource), NullWritable.get());
				}
			} catch (URISyntaxException e) {
				// ignore malformed URIs
			}
		}
	}

	private static String getClusterByUri(URI uri) {
		if (uri.getHost() != null) {
			return uri.getHost();
		} else if (uri.getScheme() != null) {
			return uri.getScheme();
		} else {
			return null;
		}
	}
}
