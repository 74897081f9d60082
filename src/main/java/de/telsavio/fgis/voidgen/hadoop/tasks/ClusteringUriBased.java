/*
 * Runs a single MapReduce job over plain text files from every configured input path.
 * Task2ClusteringMapper turns each line into StringStringPair keys. Task2ClusteringReducer reduces
 * these to Text/Text pairs, which are stored as a sequence file. Unlike ClusteringConnectionBased,
 * no transitive-closure job or temporary path precedes or follows it.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.clustering1.Task2ClusteringMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.clustering1.Task2ClusteringReducer;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

/**
 * Clustering based solely on the Uris of
 * the input triples. This is a special case, because
 * it doesn't need transitive closures.
 */
public class ClusteringUriBased extends Driver {

	private static final String INPUT_PATHS = ClusteringUriBased.class.getName() + ".input_paths";
	private static final String OUTPUT_PATH = ClusteringUriBased.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		// Setup job
		Job job = new Job(getConf(), "Task 2 Clustering");
		
		job.setJarByClass(ClusteringUriBased.class);
	    
	    job.setMapperClass(Task2ClusteringMapper.class);
	    job.setReducerClass(Task2ClusteringReducer.class);
	    
	    job.setMapOutputKeyClass(StringStringPair.class);
	    // The map values are NullWritable, so all information travels in the StringStringPair key
	    // and the reducer sees only grouped keys.
	    job.setMapOutputValueClass(NullWritable.class);
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(Text.class);
	    
	    // TextInputFormat hands the mapper each line with its byte offset as key, so the input
	    // must be line-oriented text rather than sequence files.
	    job.setInputFormatClass(TextInputFormat.class);
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
	    // Set the input and output paths
	    for (Path input : getPaths(INPUT_PATHS)) {
	    	FileInputFormat.addInputPath(job, input);
	    }
	    FileOutputFormat.setOutputPath(job, getPath(OUTPUT_PATH));
	    
	    boolean successful = job.waitForCompletion(true);
	    if (successful) {
	    	return 0;
	    } else {
	    	// Failure is reported as -1, while the other drivers here return 1.
	    	return -1;
	    }
	}

}
