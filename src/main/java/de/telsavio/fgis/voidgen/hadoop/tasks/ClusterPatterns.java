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
		Job jobStep6 = getJobStep6(inputPaths, tmpPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		boolean successful = jobStep6.waitForCompletion(true);
		if (!successful) {
			return 1;
		}
		
		// Start the second part of the job
		Job jobStep7 = getJobStep7(tmpPath, outputPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		successful = jobStep7.waitForCompletion(true);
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
	private Job getJobStep6(List<Path> inputPaths, Path tmpPath) throws IOException {
		// Create basic job
		Job jobStep6 = new Job(getConf(), "Pattern Creation (step 1)");
		
		// Main Job class
	    jobStep6.setJarByClass(ClusterPatterns.class);
	    
	    // Mapper and Reducer
	    jobStep6.setMapperClass(ClusterInfoPatternStep1Mapper.class);
	    jobStep6.setReducerClass(ClusterInfoPatternStep1Reducer.class);
	    
	    // Data types
	    jobStep6.setMapOutputKeyClass(StringIntPair.class);
	    // The map output key is StringIntPair while the job output key is Text, so map output
	    // types must be set separately. Otherwise Hadoop would expect Text/StringIntPair from the
	    // map.
	    jobStep6.setMapOutputValueClass(Text.class);
	    jobStep6.setOutputKeyClass(Text.class);
	    jobStep6.setOutputValueClass(StringIntPair.class);
	    
	    // TODO check if combine possible
	    
	    // Input and output format
	    jobStep6.setInputFormatClass(SequenceFileInputFormat.class);
	    // Step 1 stores Text/StringIntPair records as a sequence file. Step 2's input format hands
	    // them back with exactly those types.
	    jobStep6.setOutputFormatClass(SequenceFileOutputFormat.class);
	    
	    // Set input and output patches
	    for (Path inputPath : inputPaths) {
	    	FileInputFormat.addInputPath(jobStep6, inputPath);
	    }
	   	FileOutputFormat.setOutputPath(jobStep6, tmpPath);
	    
	    
	    return jobStep6;
    }
	
	/**
	 * Part of the job that creates the pattern.
	 * 
	 * @param tmpPath Path to the temporary file.
	 * @param outputPath Path to the output path.
	 * @return The ready to run job.
	 * @throws IOException
	 */
	private Job getJobStep7(Path tmpPath, Path outputPath) throws IOException {
		// Create basic job
		Job jobStep7 = new Job(getConf(), "Pattern Creation (step 2)");
		
		// Main Job class
		jobStep7.setJarByClass(ClusterPatterns.class);
    
		// Mapper and Reducer
		jobStep7.setMapperClass(ClusterInfoPatternStep2Mapper.class);
		jobStep7.setReducerClass(ClusterInfoPatternStep2Reducer.class);
		
		// Set data types
		jobStep7.setMapOutputKeyClass(Text.class);
		// Step 2 maps to the same Text/StringIntPair types it reads but reduces to Description
		// values, so the map output value type must still be declared.
		jobStep7.setMapOutputValueClass(StringIntPair.class);
		jobStep7.setOutputKeyClass(Text.class);
		jobStep7.setOutputValueClass(Description.class);
    
		// TODO test if combine possible
    
		// Input and Output format
		jobStep7.setInputFormatClass(SequenceFileInputFormat.class);
		jobStep7.setOutputFormatClass(SequenceFileOutputFormat.class);
    
		// Add input and output paths
		FileInputFormat.addInputPath(jobStep7, tmpPath);
		FileOutputFormat.setOutputPath(jobStep7, outputPath);
	    
	    
		return jobStep7;
    }
}
