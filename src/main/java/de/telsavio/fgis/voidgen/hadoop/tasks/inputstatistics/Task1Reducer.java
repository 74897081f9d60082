package de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * This reducer increments the matching counter once for each distinct
 * input token, so the counters hold the number of distinct subjects,
 * predicates, objects, contexts and resources.
 */
public class Task1Reducer extends Reducer<Text, NullWritable, NullWritable, NullWritable> {
	
	/**
	 * Each distinct key reaches here once, so adding one per call counts distinct tokens. The
	 * values themselves are never read.
	 */
	@Override
	public void reduce(Text key, Iterable<NullWritable> values, Context context)
			throws IOException, InterruptedException {
		
		// Keys with an unknown prefix fall through every branch and are not counted.
		if (key.toString().startsWith(Task1Mapper.SUBJ)) {
			context.getCounter(Task1Counter.SUBJECTS).increment(1);
			
		} else if (key.toString().startsWith(Task1Mapper.PRED)) {
			context.getCounter(Task1Counter.PREDICATES).increment(1);
			
		} else if (key.toString().startsWith(Task1Mapper.OBJ)) {
			context.getCounter(Task1Counter.OBJECTS).increment(1);
			
		} else if (key.toString().startsWith(Task1Mapper.CONT)) {
			context.getCounter(Task1Counter.CONTEXTS).increment(1);
			
		} else if (key.toString().startsWith(Task1Mapper.RES)) {
			context.getCounter(Task1Counter.RESOURCES).increment(1);
		}
	}
}
