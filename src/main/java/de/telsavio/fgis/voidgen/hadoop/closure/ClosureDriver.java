/*
 * Finds clusters of connected nodes with a sequence of MapReduce jobs. `step1` runs the configured
 * mapper and input format over the input, gives nodes fresh cluster ids and writes sequence files
 * to `OUTPUT_PATH/0`. `step2` then repeats a job keyed by cluster id: iteration i reads
 * `OUTPUT_PATH/(i-1)` and writes `OUTPUT_PATH/i`, until a job reports no `MERGED` count.
 * `currentInput` and `currentOutput` carry this directory chain between the jobs, so `step1` must
 * run before `step2`. Each iteration's input directory is deleted after its job.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import de.telsavio.fgis.voidgen.hadoop.Driver;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Counter;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

public class ClosureDriver extends Driver {
	/**
	 * Fully qualified name of a `Step1MapperBase` subclass, loaded in `run`.
	 */
	public static final String INPUT_MAPPER = ClosureDriver.class.getName() + ".closure_mapper";
	/**
	 * Fully qualified name of the `InputFormat` used to read the original input.
	 */
	public static final String INPUT_FORMAT = ClosureDriver.class.getName() + ".input_format";
	/**
	 * `step1` reads only the first listed path, through `getPath`.
	 */
	public static final String INPUT_PATHS = ClosureDriver.class.getName() + ".input_paths";
	/**
	 * Base directory; each job writes a numbered subdirectory beneath it.
	 */
	public static final String OUTPUT_PATH = ClosureDriver.class.getName() + ".output_path";
	
	
	/**
	 * Directory the next job reads; `getStep2Job` moves it to the previous output.
	 */
	private Path currentInput;

	/**
	 * Directory of the latest job; after `run` it holds the final result.
	 */
	private Path currentOutput;
	

	/**Runs the first job, which assigns initial cluster ids to the input nodes.*/
	private boolean step1(Class<? extends Step1MapperBase> inputMapperClass, Class<? extends InputFormat> inputFormatClass) throws IOException, InterruptedException    		
	, ClassNotFoundException{
		//set input and output dirs
		currentInput = getPath(INPUT_PATHS);
		// For example, an `OUTPUT_PATH` of `"out"` gives `"out/0"`.
		currentOutput = new Path(getPath(OUTPUT_PATH) + "/" + 0);
		
		Job job = new Job(getConf(),"Transitive Closure Step1");
		job.setJarByClass(ClosureDriver.class);

		//set mapper and reducer
		job.setMapperClass(inputMapperClass);
		job.setReducerClass(Step1Reducer.class);
		job.setPartitionerClass(Step1Partitioner.class);
		job.setGroupingComparatorClass(Step1GroupingComparator.class);
		
		//set output and input types
		job.setMapOutputKeyClass(Step1Pair.class);
		job.setMapOutputValueClass(ClusterId.class);
		job.setOutputKeyClass(ClusterId.class);
		job.setOutputValueClass(NodeXOrId.class);
		job.setInputFormatClass(inputFormatClass);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);

		//Now set the output and input path for the job
		FileInputFormat.addInputPath(job, currentInput);
        FileOutputFormat.setOutputPath(job,currentOutput);
        
        // `true` prints job progress; the result is `false` when the job fails.
        return job.waitForCompletion(true);
	}

	private boolean step2() throws IOException, InterruptedException, ClassNotFoundException{
		Job lastJob = null;
        // The first iteration always runs. Later ones run while the previous job counted merges:
        // if iteration 3 reports `MERGED` 0, the loop stops and the result stays in
        // `OUTPUT_PATH/3`.
        for(int i=1; (i==1) || merged(lastJob); i++){        
        	Thread.sleep(2000);
            Job job = getStep2Job(i);
            job.waitForCompletion(true);

            //delete the input directory of this iteration
            deleteCurrentInputDirectory();

            if(!job.isSuccessful()){
                return false;
            }
            lastJob = job;
        }
        return true;
	}
	
	private Job getStep2Job(int iteration) throws IOException{
		// Chains directories: the previous output becomes this job's input.
		currentInput = currentOutput;
		currentOutput = new Path(getPath(OUTPUT_PATH) + "/" + iteration);

		Job job = new Job(getConf(),"Transitive Closure Step2 iteration " + iteration);
		job.setJarByClass(ClosureDriver.class);

		//setting mapper and reducer
		job.setMapperClass(Step2Mapper.class);
		job.setReducerClass(Step2Reducer.class);
		job.setPartitionerClass(Step2Partitioner.class);
		job.setGroupingComparatorClass(Step2GroupingComparator.class);

		//setting output and input types
		job.setMapOutputKeyClass(Step2Pair.class);
		job.setMapOutputValueClass(NodeXOrId.class);
		job.setOutputKeyClass(ClusterId.class);
		job.setOutputValueClass(NodeXOrId.class);

		//Now set the output and input path for the job
		FileInputFormat.addInputPath(job,currentInput);
        FileOutputFormat.setOutputPath(job,currentOutput);

		job.setInputFormatClass(SequenceFileInputFormat.class);
		job.setOutputFormatClass(SequenceFileOutputFormat.class);

        return job;
    }
	
	private void deleteCurrentInputDirectory() throws IOException{
        FileSystem fs = FileSystem.get(new Configuration(getConf()));
		fs.delete(currentInput, true);
	}

	private boolean merged(Job lastJob){
		try{
			Counter c = lastJob.getCounters().findCounter(ClosureCounter.MERGED);
			if(c == null){
				System.out.println("Counter is null");
				return false;
			}
			System.out.println("Counter = " + c.getValue());
			// A value of 0 or less, a missing counter or an `IOException` all count as no merge,
			// which ends the `step2` loop.
			if(c.getValue() <=0) return false;
		}catch(IOException e){
			e.printStackTrace();
			System.out.println("ClosureCounter.MERGED not found");
			return false;
		}
		return true;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int run(String[] args) throws Exception {
    	String mapperClassName = getConf().get(INPUT_MAPPER);
    	String inputFormatClassName = getConf().get(INPUT_FORMAT);
    	
    	// `Class.forName` throws when a name is unset or unknown, so `run` fails before any job
    	// starts.
    	Class inputMapperClass = Class.forName(mapperClassName);
    	Class inputFormatClass = Class.forName(inputFormatClassName);
    	
    	// Return codes: 1 when `step1` fails, 2 when a `step2` iteration fails, 0 otherwise.
    	if(!step1(inputMapperClass, inputFormatClass)){
    		return 1;
    	}
        
        if(!step2()){
    		return 2;
    	}

        return 0;
	}
	
	public Path getOutputPath(){
		// Null until `step1` sets it; after a successful `run`, the last iteration's directory.
		return currentOutput;
	}

}
