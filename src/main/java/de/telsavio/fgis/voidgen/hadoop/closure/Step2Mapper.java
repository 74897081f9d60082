/*
 * Re-keys each record by cluster id plus its value, so the step-two reducer gets a cluster's
 * records together, id records first.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import java.io.IOException;

import org.apache.hadoop.mapreduce.Mapper;

public class Step2Mapper extends Mapper<ClusterId, NodeXOrId, Step2Pair, NodeXOrId> {

	@Override
	public void map(ClusterId key, NodeXOrId value, Context context) throws IOException, InterruptedException {
		Step2Pair pair = new Step2Pair(key, value);
		context.write(pair, value);
	}

}
