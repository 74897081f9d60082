/*
 * For each node, picks the candidate type whose size is nearest the configured desired cluster
 * size, then writes the type first and the node second. A missing or non-numeric setting sets the
 * target to Integer.MAX_VALUE, so the largest type wins.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class TypeSelectionReducer extends Reducer<Text, StringIntPair, Text, Text> {

	private static final String DESIRED_CLUSTER_SIZE = TypeSelectionReducer.class.getName() + ".desired_cluster_size";
	
	private int desiredClusterSize;
	@Override
	public void setup(Context context) {
		try {
			desiredClusterSize = Integer.parseInt(context.getConfiguration().get(DESIRED_CLUSTER_SIZE));
		} catch (NumberFormatException e) {
			desiredClusterSize = Integer.MAX_VALUE;
		}
	}
	
	@Override
	public void reduce(Text key, Iterable<StringIntPair> values, Context context) throws IOException, InterruptedException {
		Text bestType = new Text();
		int bestError = Integer.MAX_VALUE;
		
		for (StringIntPair value : values) {
			int currentError = Math.abs(value.getRight() - desiredClusterSize);
			
			// On a tie the earlier type is kept: with a target of 100, sizes 90 and 110 both miss
			// by 10.
			if (currentError < bestError) {
				bestError = currentError;
				bestType.set(value.getLeft());
			}
		}

		// We switch key and values, such that the order is type -> nodes
		context.write(bestType, key);
	}
}
