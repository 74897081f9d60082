package de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Writes each distinct key once, so Task1Reducer still sees one group per distinct token.
 */
public class Task1Combiner extends Reducer<Text, NullWritable, Text, NullWritable> {

	@Override
	public void reduce(Text key, Iterable<NullWritable> values, Context context)
			throws IOException, InterruptedException {
		context.write(key, NullWritable.get());
	}
}
