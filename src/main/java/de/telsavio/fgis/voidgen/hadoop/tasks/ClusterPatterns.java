package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoPatternStep1Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoPatternStep1Reducer;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoPatternStep2Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoPatternStep2Reducer;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

/**
 * Job that creates pattern for the clusters it finds.
 */
public class ClusterPatterns extends Driver {
	
	/**
	 * Configuration keys, prefixed with this class's full name so they do not clash with the
	 * same-named keys of other drivers.
	 */
	private static final String INPUT_PATHS = ClusterPatterns.class.getName() + ".input_paths";
	private static final String TEMPORARY_PATH = ClusterPatterns.class.getName() + ".temporary_path";
	private static final String OUTPUT_PATH = ClusterPatterns.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		
		// Get the input and output paths
		List<Path> inputPaths = getPaths(INPUT_PATHS);
		// The temporary directory must be absent before a run, since FileOutputFormat refuses
		// existing output. It is deleted only after step 2 succeeds, so a failed run leaves it
		// behind.
		Path tmpPath = getPath(TEMPORARY_PATH);
		Path outputPath = getPath(OUTPUT_PATH);
		
		// Start the first part of the job
		Job step1Job = getStep1Job(inputPaths, tmpPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		boolean successful = step1Job.waitForCompletion(true);
		if (!successful) {
			return 1;
		}
		
		// Start the second part of the job
		Job step2Job = getStep2Job(tmpPath, outputPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		successful = step2Job.waitForCompletion(true);
		if (!successful) {
			// Distinct exit codes: 1 means step 1 failed, and 2 means step 2 failed after the
			// temporary output was already written.
			return 2;
		}
		
		// The temporary file is not needed anymore so delete it
		FileSystem.get(getConf()).delete(tmpPath, true);
		
		return 0;
	}

	/**
	 * Get a ready to run the first part of the job.
	 * 
	 * @param inputPaths The paths to the input files.
	 * @param tmpPath The path to the temporary file.
	 * @return The ready to run job part.
	 * @throws IOException
	 */
	private Job getStep1Job(List<Path> inputPaths, Path tmpPath) throws IOException {
		// Create basic job
		Job job = new Job(getConf(), "Pattern Creation (step 1)");
		
		// Main Job class
	    job.setJarByClass(ClusterPatterns.class);
	    
	    // Mapper and Reducer
	    job.setMapperClass(ClusterInfoPatternStep1Mapper.class);
	    job.setReducerClass(ClusterInfoPatternStep1Reducer.class);
	    
	    // Data types
	    job.setMapOutputKeyClass(StringIntPair.class);
	    // The map output key is StringIntPair while the job output key is Text, so map output
	    // types must be set separately. Otherwise Hadoop would expect Text/StringIntPair from the
	    // map.
	    job.setMapOutputValueClass(Text.class);
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(StringIntPair.class);
	    
	    // TODO check if combine possible
	    
	    // Input and output format
	    job.setInputFormatClass(SequenceFileInputFormat.class);
	    // Step 1 stores Text/StringIntPair records as a sequence file. Step 2's input format hands
	    // them back with exactly those types.
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
	    
	    // Set input and output patches
	    for (Path inputPath : inputPaths) {
	    	FileInputFormat.addInputPath(job, inputPath);
	    }
	   	FileOutputFormat.setOutputPath(job, tmpPath);
	    
	    
	    return job;
    }
	
	/**
	 * Part of the job that creates the pattern.
	 * 
	 * @param tmpPath Path to the temporary file.
	 * @param outputPath Path to the output path.
	 * @return The ready to run job.
	 * @throws IOException
	 */
	private Job getStep2Job(Path tmpPath, Path outputPath) throws IOException {
		// Create basic job
		Job job = new Job(getConf(), "Pattern Creation (step 2)");
		
		// Main Job class
		job.setJarByClass(ClusterPatterns.class);
    
		// Mapper and Reducer
		job.setMapperClass(ClusterInfoPatternStep2Mapper.class);
		job.setReducerClass(ClusterInfoPatternStep2Reducer.class);
		
		// Set data types
		job.setMapOutputKeyClass(Text.class);
		// Step 2 maps to the same Text/StringIntPair types it reads but reduces to Description
		// values, so the map output value type must still be declared.
		job.setMapOutputValueClass(StringIntPair.class);
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Description.class);
    
		// TODO test if combine possible
    
		// Input and Output format
		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
    
		// Add input and output paths
		FileInputFormat.addInputPath(job, tmpPath);
		FileOutputFormat.setOutputPath(job, outputPath);
	    
	    
		return job;
    }
}
