/*
 * Runs two chained MapReduce jobs over text input. The first counts with TypeStatisticsMapper and
 * TypeStatisticsReducer and writes Text keys with StringIntPair values to a temporary directory as
 * sequence files. The second reads that directory, selects with TypeSelectionMapper and
 * TypeSelectionReducer, and writes Text pairs to the output path. The second job starts only after
 * the first succeeded, and the temporary directory is removed only when both succeed.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.LeftPartComparator;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.LeftPartPartitioner;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.TypeSelectionMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.TypeSelectionReducer;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.TypeStatisticsMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering.TypeStatisticsReducer;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

public class DistinctClustering extends Driver {

	private static final String INPUT_PATHS = DistinctClustering.class.getName() + ".input_paths";
	private static final String TEMPORARY_PATH = DistinctClustering.class.getName() + ".temporary_path";
	private static final String OUTPUT_PATHS = DistinctClustering.class.getName() + ".output_path";
	
	@Override
	public int run(String[] args) throws Exception {
		
		List<Path> inputPaths = this.getPaths(INPUT_PATHS);
		Path tempPath = this.getPath(TEMPORARY_PATH);
		Path outputPath = this.getPath(OUTPUT_PATHS);
		
		Job job = this.getStep1Job(inputPaths, tempPath);
		
		boolean successful = job.waitForCompletion(true);

		// Return codes tell the failing step apart: 1 for the first job, 2 for the second; on
		// either failure the temporary output is kept.
		if (!successful)
			return 1;
		
		job = this.getStep2Job(tempPath, outputPath);
		
		successful = job.waitForCompletion(true);
		
		if (!successful)
			return 2;
		
		// clean up
		FileSystem.get(this.getConf()).delete(tempPath, true);
		
		return 0;
	}

	private Job getStep1Job(List<Path> inputPaths, Path outputPath) throws IOException {
		Job job = new Job(this.getConf(), "Distinct Clustering Type Counting");
		job.setJarByClass(DistinctClustering.class);
		
		job.setMapperClass(TypeStatisticsMapper.class);
		// The partitioner picks the reducer for each key, and the grouping comparator decides
		// which adjacent sorted keys share one reduce call; the two must agree on the key parts
		// they compare, or keys of one group could be split across reducers.
		job.setPartitionerClass(LeftPartPartitioner.class);
		job.setGroupingComparatorClass(LeftPartComparator.class);
		job.setReducerClass(TypeStatisticsReducer.class);
		
		// Map output types differ from the job output: the reducer turns StringIntPair keys into
		// Text keys.
		job.setMapOutputKeyClass(StringIntPair.class);
		job.setMapOutputValueClass(StringIntPair.class);
		
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(StringIntPair.class);
		
		job.setInputFormatClass(TextInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		for(Path path : inputPaths)
			FileInputFormat.addInputPath(job, path);
		
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}
	
	private Job getStep2Job(Path inputPath, Path outputPath) throws IOException {
		Job job = new Job(this.getConf(), "Distinct Clustering Type Selection");
		job.setJarByClass(DistinctClustering.class);
		
		job.setMapperClass(TypeSelectionMapper.class);
		job.setReducerClass(TypeSelectionReducer.class);
		
		job.setMapOutputKeyClass(Text.class);
		job.setMapOutputValueClass(StringIntPair.class);
		
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Text.class);
		
		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		// Reads the whole temporary directory written by step 1, whose sequence files hold Text
		// keys and StringIntPair values.
		FileInputFormat.addInputPath(job, inputPath);
		
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}
}
