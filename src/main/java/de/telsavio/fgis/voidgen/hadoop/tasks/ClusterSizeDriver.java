/*
 * Runs one MapReduce job that reads sequence files from every path listed under the input key and
 * passes each record to ClusterSizeMapper, which emits Text keys with IntWritable values.
 * TextCountReducer then combines the values for each key, first map-side as a combiner and again
 * in the reducer. The per-key results are written as a sequence file under the output path.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.tasks.clustersize.ClusterSizeMapper;
import de.telsavio.fgis.voidgen.hadoop.util.TextCountReducer;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

/**
 * Job to determine the size/number of nodes
 * in each cluster.
 */
public class ClusterSizeDriver extends Driver {

	private static final String INPUT_PATHS = ClusterSizeDriver.class.getName() + ".input_paths";
	private static final String OUTPUT_PATH = ClusterSizeDriver.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		Job job = new Job(getConf(), "Cluster Size Computation");
		
		job.setJarByClass(ClusterSizeDriver.class);
	    
	    job.setMapperClass(ClusterSizeMapper.class);
	    // Reusing the reducer as combiner fits the types, since map output and final output are
	    // both Text/IntWritable. The reducer's logic must give the same result whether it is
	    // applied once or several times.
	    job.setCombinerClass(TextCountReducer.class);
	    job.setReducerClass(TextCountReducer.class);
	    
	    job.setMapOutputKeyClass(Text.class);
	    job.setMapOutputValueClass(IntWritable.class);
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(IntWritable.class);
	    
	    job.setInputFormatClass(SequenceFileInputFormat.class);
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
	    for (Path input : getPaths(INPUT_PATHS)) {
	    	FileInputFormat.addInputPath(job, input);
	    }
	    // Hadoop's FileOutputFormat rejects a job whose output directory already exists, so this
	    // path must be absent before each run.
	    FileOutputFormat.setOutputPath(job, getPath(OUTPUT_PATH));
	    
	    // waitForCompletion blocks until the job ends and prints progress; its success flag is
	    // mapped to exit code 0, otherwise 1.
	    if (job.waitForCompletion(true)) {
	    	return 0;
	    } else {
	    	return 1;
	    }
	}

}
