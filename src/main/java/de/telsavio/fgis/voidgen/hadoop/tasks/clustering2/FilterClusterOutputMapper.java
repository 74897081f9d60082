/*
 * Keeps only the entries of the clustered output that hold a node, writing the cluster id and node
 * as text. Entries that carry an id instead of a node are dropped.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clustering2;

import de.telsavio.fgis.voidgen.hadoop.closure.ClusterId;
import de.telsavio.fgis.voidgen.hadoop.closure.NodeXOrId;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class FilterClusterOutputMapper extends Mapper<ClusterId, NodeXOrId, Text, Text> {
	public void map(ClusterId key, NodeXOrId value, Context context) throws IOException, InterruptedException {
		if (value.isNode()) {
			context.write(new Text(key.toString()), new Text(value.getNode().toString()));
		}
	}
}
