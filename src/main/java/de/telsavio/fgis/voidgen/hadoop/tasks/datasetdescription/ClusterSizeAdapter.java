/*
 * Wraps each cluster's integer size in a Description under the SIZE entry as a decimal string, so
 * it can be merged with other descriptions keyed by the same cluster.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterSizeAdapter extends Mapper<Text,IntWritable,Text,Description> {
	public void map(Text key, IntWritable value, Context context) throws IOException, InterruptedException {
		Description description = new Description();
		description.set(Description.SIZE, String.valueOf(value.get()));
		context.write(key, description);
	}
}
