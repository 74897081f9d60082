package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.HadoopProperty;
import de.telsavio.fgis.voidgen.hadoop.closure.ClosureDriver;
import de.telsavio.fgis.voidgen.hadoop.tasks.clustering2.FilterClusterOutputMapper;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

/**
 * Clustering based an connections between the triples.
 * Works on the transitive closured data.
 */
public class ClusteringConnectionBased extends Driver {
	
	/** The path to the input files. Necessary for the closure job. */
	private static final String INPUT_PATHS = ClusteringConnectionBased.class.getName() + ".input_paths";
	/** The temporary output path. */
	private static final String CLOSURE_OUTPUT_PATH = ClusteringConnectionBased.class.getName() + ".closure_output_path";
	/** The file path to the data filter. Only necessary for some closure jobs. */
	public static final String DATA_FILTER = ClusteringConnectionBased.class.getName() + ".data_filter";
	/** The name of the closure mapper class. */
	private static final String INPUT_MAPPER = ClusteringConnectionBased.class.getName() + ".closure_mapper";
	/** The input format of the data. */
	private static final String INPUT_FORMAT = ClusteringConnectionBased.class.getName() + ".input_format";
	/** Path to store the cluster output in. */
	private static final String CLUSTER_OUTPUT_PATH = ClusteringConnectionBased.class.getName() + ".cluster_output_path";

	@Override
	public int run(String[] args) throws Exception {
		// Setup transitive closure job
		ClosureDriver closureDriver = new ClosureDriver();
		// This is a copy of this job's configuration, so the closure keys set below do not leak
		// into the getConf() used by the filter job.
		Configuration closureConf = new Configuration(getConf());
		// Translates this driver's keys into the closure driver's own key names. All four values
		// are passed through unchanged as strings.
		closureConf.set(ClosureDriver.INPUT_PATHS, getConf().get(INPUT_PATHS));
		closureConf.set(ClosureDriver.OUTPUT_PATH, getConf().get(CLOSURE_OUTPUT_PATH));
		closureConf.set(ClosureDriver.INPUT_FORMAT, getConf().get(INPUT_FORMAT));
		closureConf.set(ClosureDriver.INPUT_MAPPER, getConf().get(INPUT_MAPPER));
		closureDriver.setConf(closureConf);
		
		// Start transitive closure job
		int result = closureDriver.run(args);
		if (result != 0) {
			return result;
		}
		
		// Get the path of the transitive closure job part of this job
		Path closureOutputPath = closureDriver.getOutputPath();
		Path clusterOutputPath = getPath(CLUSTER_OUTPUT_PATH);
		
		// Get and start the filter job on the output of the transitive closure
		Job filterJob = getFilterJob(closureOutputPath, clusterOutputPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		boolean successful = filterJob.waitForCompletion(true);
		if (!successful) {
			return 1;
		}
		
		// As the temporary file is not needed anymore delete the temporary file of the closure job
		FileSystem.get(getConf()).delete(getPath(CLOSURE_OUTPUT_PATH), true);
		
		return 0;
	}

	/**
	 * Get the job that extracts the clusters and stores all
	 * data of one cluster in a file.
	 * 
	 * @param inputPath Input path. (usually the output of the closure job) 
	 * @param outputPath Output path to store the clusters.
	 * @return A ready to run job.
	 * @throws IOException
	 */
	private Job getFilterJob(Path inputPath, Path outputPath) throws IOException {
		Configuration configuration = new Configuration(getConf());
		// Zero reduce tasks make this a map-only job: mapper output goes straight to the output
		// format, unsorted, so only the final output key and value types are set.
		configuration.set(HadoopProperty.REDUCE_TASKS.toString(), "0");
		Job job = new Job(configuration, "Filter nodes(Transitive Closure Output)");
		
		// Main job class
	    job.setJarByClass(ClusterPatterns.class);
	    
	    // Mapper 
	    job.setMapperClass(FilterClusterOutputMapper.class);
	    
	    // Set data types
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(Text.class);
	    
	    // Input and output format
	    job.setInputFormatClass(SequenceFileInputFormat.class);
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
	    
	    // Set the input and output paths
    	FileInputFormat.addInputPath(job, inputPath);
    	FileOutputFormat.setOutputPath(job, outputPath);
	    
	    return job;
    }
}
