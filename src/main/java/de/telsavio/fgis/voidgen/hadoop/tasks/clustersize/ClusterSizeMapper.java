/*
 * Emits a count of one under each cluster key and ignores the member value, so summing the counts
 * per key gives each cluster's size.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clustersize;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterSizeMapper extends Mapper<Text,Text,Text,IntWritable> {
	private static final IntWritable ONE = new IntWritable(1);
	
	public void map(Text key, Text value, Context context) throws IOException, InterruptedException {
		context.write(key, ONE);
	}
}
