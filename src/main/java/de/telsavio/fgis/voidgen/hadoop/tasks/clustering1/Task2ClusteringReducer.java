/*
 * Writes each distinct (cluster, resource) key as one text line of cluster and resource. Since the
 * pair is the whole key, duplicate pairs arrive as one call and the NullWritable values are
 * ignored.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clustering1;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class Task2ClusteringReducer extends Reducer<StringStringPair, NullWritable, Text, Text> {
	public void reduce(StringStringPair key, Iterable<NullWritable> values, Context context)
			throws IOException, InterruptedException {

		context.write(new Text(key.getLeft()), new Text(key.getRight()));
	}
}
