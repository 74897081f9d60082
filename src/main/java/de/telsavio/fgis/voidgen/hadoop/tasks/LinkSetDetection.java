/*
 * Runs one MapReduce job that reads sequence files, maps them with LinkSetsMapper to
 * StringStringPair keys with IntWritable values, and reduces per key with LinkSetsReducer; it
 * returns 0 on success and 1 on failure.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.linksets.LinkSetsMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.linksets.LinkSetsReducer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class LinkSetDetection extends Driver {
	
	private static final String INPUT_PATHS = LinkSetDetection.class.getName() + ".input_paths";
	private static final String OUTPUT_PATH = LinkSetDetection.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		Job job = new Job(this.getConf(), "Detecting link-sets");
		
		job.setJarByClass(LinkSetDetection.class);
		
		job.setMapperClass(LinkSetsMapper.class);
		// LinkSetsReducer also serves as combiner, which requires its input and output types to be
		// the same StringStringPair and IntWritable.
		job.setCombinerClass(LinkSetsReducer.class);
		job.setReducerClass(LinkSetsReducer.class);
		
		job.setMapOutputKeyClass(StringStringPair.class);
		job.setMapOutputValueClass(IntWritable.class);
		
		job.setOutputKeyClass(StringStringPair.class);
		job.setOutputValueClass(IntWritable.class);
		
		job.setInputFormatClass(SequenceFileInputFormat.class);
		
		// The input key is read as a single path; no output format is set, so Hadoop's default
		// TextOutputFormat writes the result.
		FileInputFormat.addInputPath(job, this.getPath(INPUT_PATHS));
		FileOutputFormat.setOutputPath(job, this.getPath(OUTPUT_PATH));
		
		if(job.waitForCompletion(true))
			return 0;
		
		return 1;
	}

}
