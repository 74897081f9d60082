/*
 * Runs two chained MapReduce jobs. Step 1 maps text input with KSimStep1Mapper to StringStringPair
 * pairs and stores them as sequence files in a temporary directory. Step 2 reads that directory,
 * maps it with KSimStep2Mapper and reduces IntWritable values per StringArrayWritableComparable
 * key with KSimStep2Reducer, writing sequence files. Step 2 starts only after step 1 succeeded,
 * and the temporary directory is deleted only when both succeed.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.HadoopProperty;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringArrayWritableComparable;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity.KSimStep1Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity.KSimStep2Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity.KSimStep2Reducer;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

public class KSimilarity extends Driver {
	
	private static final String INPUT_PATHS = KSimilarity.class.getName() + ".input_paths";
	private static final String TEMPORARY_PATH = KSimilarity.class.getName() + ".temporary_path";
	private static final String OUTPUT_PATH = KSimilarity.class.getName() + ".output_path";

	@Override
	public int run(String[] args) throws Exception {
		List<Path> inputPaths = this.getPaths(INPUT_PATHS);
		Path tempPath = this.getPath(TEMPORARY_PATH);
		Path outputPath = this.getPath(OUTPUT_PATH);

		Job job = this.getStep1Job(inputPaths, tempPath);
		boolean successful = job.waitForCompletion(true);
		
		// Both failures return 1, so the exit code does not tell which step failed; the temporary
		// output is kept in either case.
		if(!successful)
			return 1;
		
		job = this.getStep2Job(tempPath, outputPath);
		successful = job.waitForCompletion(true);
		
		if(!successful)
			return 1;
		
		FileSystem.get(this.getConf()).delete(tempPath, true); //clean up
		
		return 0;
	}

	private Job getStep2Job(Path tempPath, Path outputPath) throws IOException {
		// Works on a copy of the configuration, so the change stays with step 2: setting the
		// property named by HadoopProperty.MIN_SPLIT_SIZE to Long.MAX_VALUE keeps FileInputFormat
		// from splitting any input file, and each file of the temporary directory goes whole to
		// one mapper.
		Configuration configuration = new Configuration(this.getConf());
		configuration.setLong(HadoopProperty.MIN_SPLIT_SIZE.toString(), Long.MAX_VALUE);
		Job job = new Job(configuration, "k-similarity step 2");
		
		job.setJarByClass(KSimilarity.class);
		
		job.setMapperClass(KSimStep2Mapper.class);
		// The reducer doubles as combiner, so it may run zero or more times on partial map output;
		// its input and output types must both be StringArrayWritableComparable and IntWritable,
		// as set below.
		job.setCombinerClass(KSimStep2Reducer.class);
		job.setReducerClass(KSimStep2Reducer.class);
		
		job.setMapOutputKeyClass(StringArrayWritableComparable.class);
		job.setMapOutputValueClass(IntWritable.class);
		
		job.setOutputKeyClass(StringArrayWritableComparable.class);
		job.setOutputValueClass(IntWritable.class);
		
		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		FileInputFormat.addInputPath(job, tempPath);
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}

	private Job getStep1Job(List<Path> inputPaths, Path outputPath) throws IOException {
		Job job = new Job(this.getConf(), "k-similarity step 1");
		
		job.setJarByClass(KSimilarity.class);
		
		// No reducer class is set, so Hadoop's default Reducer writes the sorted map output
		// through unchanged.
		job.setMapperClass(KSimStep1Mapper.class);
		
		job.setMapOutputKeyClass(StringStringPair.class);
		job.setMapOutputValueClass(StringStringPair.class);
		
		job.setOutputKeyClass(StringStringPair.class);
		job.setOutputValueClass(StringStringPair.class);
		
		job.setInputFormatClass(TextInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		for(Path path : inputPaths)
			FileInputFormat.addInputPath(job, path);
		
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}

}
