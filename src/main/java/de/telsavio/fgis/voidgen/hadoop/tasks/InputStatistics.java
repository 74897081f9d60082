/*
 * Counts statistics over the input files with one MapReduce job and reports them from the job
 * counters, not from its output. The mapper, combiner and reducer pass Text keys with NullWritable
 * values, and the NullWritable reduce output goes to a temporary directory that is deleted right
 * after the job. On success the counter totals are printed and written to a file on the default
 * file system and, if configured, to a second file on the file system of the S3 path.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics.Task1Combiner;
import de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics.Task1Counter;
import de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics.Task1Mapper;
import de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics.Task1Reducer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class InputStatistics extends Driver {
	
	private static final String INPUT_PATHS = InputStatistics.class.getName() + ".input_paths";
	private static final String TEMPORARY_OUTPUT_PATH = InputStatistics.class.getName() + ".temporary_output_path";
	private static final String HDFS_OUTPUT_PATH = InputStatistics.class.getName() + ".hdfs_output_path";
	private static final String S3_OUTPUT_PATH = InputStatistics.class.getName() + ".s3_output_path";

	@Override
	public int run(String[] args) throws Exception {
		List<Path> inputPaths = this.getPaths(INPUT_PATHS);
		Path tmpOutputPath = this.getPath(TEMPORARY_OUTPUT_PATH);
		Path hdfsOutputFile = this.getPath(HDFS_OUTPUT_PATH);
		Path s3OutputFile = this.getPath(S3_OUTPUT_PATH);
		
		// validate parameters
		if(inputPaths.isEmpty()) return 1;
		if(tmpOutputPath == null) return 2;
		if(hdfsOutputFile == null) return 3;
		
		Job job = new Job(this.getConf(), "Generating Input Statistics");
		
		job.setJarByClass(InputStatistics.class);
		
		job.setMapperClass(Task1Mapper.class);
		job.setCombinerClass(Task1Combiner.class);
		job.setReducerClass(Task1Reducer.class);
		
		job.setMapOutputKeyClass(Text.class);
		job.setMapOutputValueClass(NullWritable.class);
		
		job.setOutputKeyClass(NullWritable.class);
		job.setOutputValueClass(NullWritable.class);
		
		for(Path path : inputPaths)
			FileInputFormat.addInputPath(job, path);
		
		FileOutputFormat.setOutputPath(job, tmpOutputPath);
		
		boolean successful = job.waitForCompletion(true);
		
		// The temporary output is deleted before the counters are read; this works because the
		// counters come from the finished Job object, not from files.
		FileSystem.get(this.getConf()).delete(tmpOutputPath, true);
		
		if(successful) {
			this.generateOutputFile(job, hdfsOutputFile, s3OutputFile);
			return 0;
		}
		
		return 4;
	}
	
	private void generateOutputFile(Job job, Path hdfsOutputFile, Path s3OutputFile) throws IOException {
		// The framework sums each counter over all tasks; FAILED_INPUTS becomes the #errors line.
		long quadruples = job.getCounters().findCounter(Task1Counter.QUADRUPLES).getValue();
		long resources = job.getCounters().findCounter(Task1Counter.RESOURCES).getValue();
		long subjects = job.getCounters().findCounter(Task1Counter.SUBJECTS).getValue();
		long predicates = job.getCounters().findCounter(Task1Counter.PREDICATES).getValue();
		long objects = job.getCounters().findCounter(Task1Counter.OBJECTS).getValue();
		long contexts = job.getCounters().findCounter(Task1Counter.CONTEXTS).getValue();
		long fails = job.getCounters().findCounter(Task1Counter.FAILED_INPUTS).getValue();
		
		// Labels are followed by one or two tabs; e.g. 12 quadruples gives "#quadruples", two
		// tabs, then "12".
		String tripleStr = "#quadruples\t\t" + quadruples;
		String resourceStr = "#resources\t" + resources;
		String subjectStr = "#subjects\t\t" + subjects;
		String predicateStr = "#predicates\t" + predicates;
		String objectStr = "#objects\t\t" + objects;
		String contextStr = "#contexts\t" + contexts;
		String errorStr = "#errors\t" + fails; 
		
		
		System.out.println(tripleStr);
		System.out.println(resourceStr);
		System.out.println(subjectStr);
		System.out.println(predicateStr);
		System.out.println(objectStr);
		System.out.println(contextStr);
		System.out.println(errorStr);
		
		
		// write to file
		List<FSDataOutputStream> outputs = new LinkedList<FSDataOutputStream>();
		
		// The HDFS file is created on the default file system of the job configuration, and the S3
		// file on the file system its own path names, so the two may live on different stores.
		if(hdfsOutputFile != null)
			outputs.add(FileSystem.get(job.getConfiguration()).create(hdfsOutputFile));
		
		if(s3OutputFile != null)
			outputs.add(s3OutputFile.getFileSystem(job.getConfiguration()).create(s3OutputFile));
		
		for(FSDataOutputStream os: outputs) {
			// writeUTF puts a two-byte length in front of each string and encodes it in modified
			// UTF-8, so the file is read back with DataInput.readUTF, one call per line.
			os.writeUTF(tripleStr + System.getProperty("line.separator"));
			os.writeUTF(resourceStr + System.getProperty("line.separator"));
			os.writeUTF(subjectStr + System.getProperty("line.separator"));
			os.writeUTF(predicateStr + System.getProperty("line.separator"));
			os.writeUTF(objectStr + System.getProperty("line.separator"));
			os.writeUTF(contextStr + System.getProperty("line.separator"));
			os.writeUTF(errorStr + System.getProperty("line.separator"));
			// Each stream is closed right after its seven lines; create replaces an existing file.
			os.close();
		}
	}
}
