package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.ClusterInputMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.Join1QuadrupleInputMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.Join1Reducer;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.Join2QuadrupleInputMapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.Join2Reducer;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.JoinGrouper;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.JoinPartitioner;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.SequenceFileInputFormat;
import org.apache.hadoop.mapred.SequenceFileOutputFormat;
import org.apache.hadoop.mapred.TextInputFormat;
import org.apache.hadoop.mapred.lib.MultipleInputs;

/**
 * In this job the clusters are joined with
 * the input data.
 */
public class ClusterQuadrupleJoin extends Driver {

	/**
	 * The RDF and cluster input keys may each hold several paths. The cluster inputs are read by
	 * both steps.
	 */
	private static final String RDF_INPUT_PATHS = ClusterQuadrupleJoin.class.getName() + ".rdf_input_paths";
	private static final String CLUSTER_INPUT_PATHS = ClusterQuadrupleJoin.class.getName() + ".cluster_input_paths"; 
	private static final String TEMPORARY_PATH = ClusterQuadrupleJoin.class.getName() + ".temporary_path";
	private static final String OUTPUT_PATH = ClusterQuadrupleJoin.class.getName() + ".output_path";
	
	@Override
	public int run(String[] args) throws Exception {
		// Get paths
		List<Path> rdfInputPaths = getPaths(RDF_INPUT_PATHS);
		List<Path> clusterInputPaths = getPaths(CLUSTER_INPUT_PATHS);
		Path join1Out = getPath(TEMPORARY_PATH);
		Path outputPath = getPath(OUTPUT_PATH);
		
		// Run first step
		JobConf job = getStep1Job(clusterInputPaths, rdfInputPaths, join1Out);
		// JobClient.runJob blocks until the job ends and throws IOException if it fails, so step 2
		// never starts on incomplete step 1 output and no result check is needed. After such a
		// failure the temporary path stays in place.
		JobClient.runJob(job);
		
		// Run second step (leads to the final result)
		job = getStep2Job(clusterInputPaths, join1Out, outputPath);
		JobClient.runJob(job);
		
		// Delete temp. file
		FileSystem.get(getConf()).delete(join1Out, true);
		
		return 0;
	}

	/**
	 * The job that links the quadruples of the first step with the
	 * clusters for the object node.
	 * 
	 * @param clusterInputPaths The paths to the cluster input files.
	 * @param join1Out The path to the output of the first step.
	 * @param outputPath The path the output files are written in.
	 * @return A ready to run job.
	 */
	private JobConf getStep2Job(List<Path> clusterInputPaths,
            Path join1Out, Path outputPath) {
		// Create basic job
		JobConf job = new JobConf(getConf());
		job.setJobName("Adding Object Cluster to Quadruples");
		
		// Main job class
		job.setJarByClass(ClusterQuadrupleJoin.class);
		
		// Add input paths with specific mappers for each input type
		for (Path clusterInputPath : clusterInputPaths) {
			// The cluster files are joined a second time, now against the quadruples produced by
			// step 1.
			MultipleInputs.addInputPath(job, clusterInputPath, SequenceFileInputFormat.class, ClusterInputMapper.class);
		}
		// Step 1 output is read back as StringIntPair/RDFQuadruple records, the types step 1
		// declared as its job output.
		MultipleInputs.addInputPath(job, join1Out, SequenceFileInputFormat.class, Join2QuadrupleInputMapper.class);
		
		// The reducer
	    job.setReducerClass(Join2Reducer.class);
	    
	    // setup helper classes
	    job.setPartitionerClass(JoinPartitioner.class);
	    // The partitioner and grouping comparator work together. Records grouped into one reduce
	    // call must first reach the same reducer, so both must agree on which part of the
	    // StringIntPair key they compare.
	    job.setOutputValueGroupingComparator(JoinGrouper.class);
	    
	    // set data types
	    job.setMapOutputKeyClass(StringIntPair.class);
	    job.setMapOutputValueClass(RDFQuadruple.class);
	    // The quadruple itself is the output record, and the NullWritable value carries nothing.
	    job.setOutputKeyClass(RDFQuadruple.class);
	    job.setOutputValueClass(NullWritable.class);
	    
	    //set output format
	    job.setOutputFormat(SequenceFileOutputFormat.class);
	    
	    // set output path
	    FileOutputFormat.setOutputPath(job, outputPath);
	    
	    return job;
    }

	/**
	 * The job that links the quadruples with the clusters for
	 * the subject node.
	 * 
	 * @param clusterInputPaths The paths to the cluster input files.
	 * @param rdfInputPaths The paths to the input rdf file.
	 * @param outputPath The path the output files are written in.
	 * @return A ready to run job.
	 * @throws IOException
	 */
	private JobConf getStep1Job(List<Path> clusterInputPaths,
            List<Path> rdfInputPaths, Path outputPath) throws IOException {
		// Create basic job
		JobConf job = new JobConf(getConf());
		job.setJobName("Adding Subject Cluster to Quadruples");
		
		// Main job class
		job.setJarByClass(ClusterQuadrupleJoin.class);
		
		// Add input paths with specific input types
		for (Path clusterInputPath : clusterInputPaths) {
			// MultipleInputs from mapred.lib works on a JobConf and installs its own delegating
			// mapper and input format, so neither setMapperClass nor setInputFormat is called.
			MultipleInputs.addInputPath(job, clusterInputPath, SequenceFileInputFormat.class, ClusterInputMapper.class);
		}
		for (Path rdfInputPath : rdfInputPaths) {
			MultipleInputs.addInputPath(job, rdfInputPath, TextInputFormat.class, Join1QuadrupleInputMapper.class);
		}
		
		// The reducer
	    job.setReducerClass(Join1Reducer.class);
	    
	    // setup helper classes
	    job.setPartitionerClass(JoinPartitioner.class);
	    job.setOutputValueGroupingComparator(JoinGrouper.class);
	    
	    // setup data types
	    job.setMapOutputKeyClass(StringIntPair.class);
	    job.setMapOutputValueClass(RDFQuadruple.class);
	    job.setOutputKeyClass(StringIntPair.class);
	    job.setOutputValueClass(RDFQuadruple.class);
	    
	    //setup output format
	    job.setOutputFormat(SequenceFileOutputFormat.class);
	    
	    // setup output path
	    FileOutputFormat.setOutputPath(job, outputPath);
	    
	    return job;
    }
}
