/*
 * Turns a node's cluster ids into records that point at the node's smallest id.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapreduce.Reducer;

public class Step1Reducer extends Reducer<Step1Pair, ClusterId, ClusterId, NodeXOrId> {

	@Override
	public void reduce(Step1Pair key, Iterable<ClusterId> values, Context context) throws IOException, InterruptedException {
		Iterator<ClusterId> iterator = values.iterator();
		if(!iterator.hasNext()) return;
		
		// Values arrive sorted by id, so the first is the node's smallest; it is copied because
		// Hadoop reuses value objects.
		ClusterId minClusterId = new ClusterId(iterator.next());
		NodeXOrId node = new NodeXOrId(key.getLeft());
		context.write(minClusterId, node);
		
		// For a node n with ids a < b < c, the output is (a, n), (b, a), (c, a).
		NodeXOrId minId = new NodeXOrId(minClusterId);
		while (iterator.hasNext()) {
			context.write(iterator.next(), minId);
		}
	}

}
