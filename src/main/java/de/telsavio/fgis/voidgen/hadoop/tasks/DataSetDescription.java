/*
 * Builds a data set description in two MapReduce passes. A map-only adaption job first rewrites
 * the cluster size inputs into a temporary directory. An aggregation job then reads that
 * directory, if the first job succeeded, together with the cluster description and cluster pattern
 * inputs, and writes Text keys with Description values as sequence files. Every path comes from
 * the configuration under keys built from this class name. The temporary directory is deleted
 * after both steps, whatever their outcome.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.HadoopProperty;
import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription.ClusterSizeAdapter;
import de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription.DescriptionAggregationMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription.DescriptionAggregationReducer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

public class DataSetDescription extends Driver {

	/**
	 * Each configuration key is the full class name plus a suffix, e.g. DataSetDescription's
	 * qualified name followed by ".cluster_size_paths"; the next four keys follow the same scheme.
	 */
	private static final String CLUSTER_SIZE_PATHS = DataSetDescription.class.getName() + ".cluster_size_paths";
	private static final String CLUSTER_DESCRIPTION_INTPUT = DataSetDescription.class.getName() + ".cluster_description_paths";
	private static final String CLUSTER_PATTERN_INTPUT = DataSetDescription.class.getName() + ".cluster_pattern_paths";
	private static final String TEMPORARY_OUTPUT = DataSetDescription.class.getName() + ".temporary_path";
	private static final String VOID_OUTPUT = DataSetDescription.class.getName() + ".void_output_path";
	
	@Override
	public int run(String[] args) throws Exception {
		List<Path> clusterSizePaths = this.getPaths(CLUSTER_SIZE_PATHS);
		Path tempPath = this.getPath(TEMPORARY_OUTPUT);
		Path outputPath = this.getPath(VOID_OUTPUT);
		
		Job adaptionJob = this.getClusterSizeAdaptionJob(clusterSizePaths, tempPath);
		adaptionJob.waitForCompletion(true);
		
		List<Path> inputPaths = new LinkedList<Path>();

		// If the adaption failed, its partial output is left out of the aggregation rather than
		// stopping the run, so the description is built from the remaining inputs only.
		if (adaptionJob.isComplete() && adaptionJob.isSuccessful())
			inputPaths.add(tempPath);
		
		for (Path path : this.getPaths(CLUSTER_DESCRIPTION_INTPUT))
			inputPaths.add(path);
		
		for (Path path : this.getPaths(CLUSTER_PATTERN_INTPUT))
			inputPaths.add(path);
		
		// With no input at all, no aggregation job is started and run still returns 0. A failed
		// aggregation job makes run return 1.
		boolean successful = true;
		if (inputPaths.isEmpty())
			System.out.println("no cluster description to create...");
		else {
			Job job = this.getDataSetDescriptionJob(inputPaths, outputPath);
			successful = job.waitForCompletion(true);
		}
		
		// Reached after either outcome of the adaption job, so its temporary output is removed
		// even when it was not aggregated.
		FileSystem.get(this.getConf()).delete(tempPath, true);
		return successful ? 0 : 1;
	}

	private Job getClusterSizeAdaptionJob(List<Path> inputPaths, Path outputPath) throws IOException {
		// Works on a copy of the driver configuration, so setting the property named by
		// HadoopProperty.REDUCE_TASKS to 0 affects only this job; with no reduce tasks the mapper
		// output is written straight to the output path.
		Configuration conf = new Configuration(this.getConf());
		conf.set(HadoopProperty.REDUCE_TASKS.toString(), "0");
		Job job = new Job(conf, "Adapter for Cluster Size");
		
		job.setJarByClass(DataSetDescription.class);
		
		job.setMapperClass(ClusterSizeAdapter.class);
		
		// No separate map output classes are set, so Hadoop uses these classes for the map output
		// too, and ClusterSizeAdapter must emit Text and Description; the same holds for the
		// aggregation mapper below.
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Description.class);
		
		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		for(Path path : inputPaths)
			FileInputFormat.addInputPath(job, path);
		
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}
	
	private Job getDataSetDescriptionJob(List<Path> inputPaths, Path outputPath) throws IOException {
		Job job = new Job(this.getConf(), "Description Aggregation");
		
		job.setJarByClass(DataSetDescription.class);
		
		job.setMapperClass(DescriptionAggregationMapper.class);
		job.setReducerClass(DescriptionAggregationReducer.class);
		
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Description.class);
		
		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);
		
		for (Path path : inputPaths)
			FileInputFormat.addInputPath(job, path);
		
		FileOutputFormat.setOutputPath(job, outputPath);
		
		return job;
	}
	
}
