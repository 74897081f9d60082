package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.datatypes.SPCntTriple;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoStep1Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoStep1Reducer;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoStep2Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation.ClusterInfoStep2Reducer;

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
 * This job builds a full cluster description
 * for every cluster it finds in the input.
 * For this a temporary file is needed to split
 * the job into 2 parts.
 */
public class ClusterDescription extends Driver {
	
	/**
	 * Configuration keys, prefixed with this class's full name so each driver reads its own paths
	 * from a shared Configuration. For example, the output key is this class's full name followed
	 * by ".output_path".
	 */
	private static final String INPUT_PATHS = ClusterDescription.class.getName() + ".input_paths";
	private static final String TEMP_PATH = ClusterDescription.class.getName() + ".temporary_path";
	private static final String OUTPUT_PATH = ClusterDescription.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		
		// Get input and output paths
		List<Path> inputPaths = getPaths(INPUT_PATHS);
		// TEMP_PATH must not exist yet, because FileOutputFormat rejects an existing output
		// directory. The directory is removed only after both steps succeed.
		Path tempPath = getPath(TEMP_PATH);
		Path outputPath = getPath(OUTPUT_PATH);
		
		// The first part of the job
		Job job = getStep1Job(inputPaths, tempPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the second part
		boolean successful = job.waitForCompletion(true);
		// Step 2 reads step 1's output, so it must not start unless step 1 finished successfully.
		// Both failures report the same code 1.
		if (!successful) {
			return 1;
		}
		
		// The second part
		job = getStep2Job(tempPath, outputPath);
		// As this is a multi part job, this job is completely finished, 
		// when de output is in place and available to start the next job part
		successful = job.waitForCompletion(true);
		if (!successful) {
			return 1;
		}
		
		// The temporary part is not needed anymore so delete it
		FileSystem.get(getConf()).delete(getPath(TEMP_PATH), true);
		
		return 0;
	}

	/**
	 * First part of the job (statistic part).
	 * 
	 * @param inputPaths The paths to the input files.
	 * @param outputPath The path to store the temporary file in.
	 * @return The ready to run job.
	 * @throws IOException
	 */
	private Job getStep1Job(List<Path> inputPaths, Path outputPath) throws IOException {
		Job job = new Job(getConf(), "Cluster Textual Description (step 1)");
		
		job.setJarByClass(ClusterPatterns.class);
	    
	    job.setMapperClass(ClusterInfoStep1Mapper.class);
	    job.setReducerClass(ClusterInfoStep1Reducer.class);
	    
	    // Map output types differ from the job output types, so they must be set explicitly.
	    // Otherwise Hadoop expects the map to emit Text/SPCntTriple.
	    job.setMapOutputKeyClass(StringStringPair.class);
	    job.setMapOutputValueClass(Text.class);
	    // Written as a sequence file of Text keys and SPCntTriple values, which is exactly what
	    // step 2 reads back. Changing these types requires matching changes in step 2.
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(SPCntTriple.class);
	    
	    // TODO check if combine possible
	    
	    job.setInputFormatClass(SequenceFileInputFormat.class);
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
	    
	    for (Path inputPath : inputPaths) {
	    	FileInputFormat.addInputPath(job, inputPath);
	    }
	    FileOutputFormat.setOutputPath(job, outputPath);
	    
	    return job;
    }
	
	/**
	 * Second part of the job (description part).
	 * 
	 * @param tmpPath The path of the temporary file.
	 * @param outputPath The path to store the final output file in.
	 * @return The ready to run job.
	 * @throws IOException
	 */
	private Job getStep2Job(Path tmpPath, Path outputPath) throws IOException {
		Job job = new Job(getConf(), "Cluster Textual Description (step 2)");
		
		job.setJarByClass(ClusterDescription.class);
    
	    job.setMapperClass(ClusterInfoStep2Mapper.class);
	    job.setReducerClass(ClusterInfoStep2Reducer.class);
	    
	    job.setMapOutputKeyClass(Text.class);
	    job.setMapOutputValueClass(SPCntTriple.class);
	    job.setOutputKeyClass(Text.class);
	    job.setOutputValueClass(Description.class);
	    
	    job.setInputFormatClass(SequenceFileInputFormat.class);
	    job.setOutputFormatClass(SequenceFileOutputFormat.class);
	    
	    FileInputFormat.addInputPath(job, tmpPath);
	    FileOutputFormat.setOutputPath(job, outputPath);
	    
	    return job;
    }

}
