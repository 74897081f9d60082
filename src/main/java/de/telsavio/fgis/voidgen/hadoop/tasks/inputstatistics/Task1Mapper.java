package de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics;

import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * This mapper launches a reduce task for each distinct subject, predicate,
 * object, context and resource of each input quadruple.
 */
public class Task1Mapper extends Mapper<LongWritable, Text, Text, NullWritable> {
	/**
	 * Each one-letter prefix marks a token's role, so one token used as subject and as object
	 * gives two keys. Task1Reducer checks only the first character, so each prefix must stay
	 * unique.
	 */
	public static final String SUBJ = "S";
	public static final String PRED = "P";
	public static final String OBJ = "O";
	public static final String CONT = "C";
	public static final String RES = "R";
	/**
	 * This key is reused for every write. A Text returned by getText is only valid until the next
	 * call.
	 */
	private Text key = new Text();
	
	private Text getText(String text) {
		key.set(text);
		return key;
	}
	
	@Override
	public void map(LongWritable key, Text value, Context context)
			throws IOException, InterruptedException {
		// If parsing fails, the line is skipped and only counted. A failed or interrupted write
		// fails the task.
		try {
			RDFQuadruple quadruple = new RDFQuadruple(value);
			
			// subject
			context.write(getText(SUBJ + quadruple.getSubject()), NullWritable.get());
			
			// predicate
			context.write(getText(PRED + quadruple.getPredicate()), NullWritable.get());
			
			// object
			context.write(getText(OBJ + quadruple.getObject()), NullWritable.get());
			
			// context
			if (quadruple.contextIsSet())
				context.write(getText(CONT + quadruple.getContext()), NullWritable.get());
			
			// resource
			context.write(getText(RES + quadruple.getSubject()), NullWritable.get());
			// Resource keys take every position, so a token seen as subject and object in any
			// quads counts once as a resource.
			context.write(getText(RES + quadruple.getPredicate()), NullWritable.get());
			context.write(getText(RES + quadruple.getObject()), NullWritable.get());
			if (quadruple.contextIsSet())
				context.write(getText(RES + quadruple.getContext()), NullWritable.get());
			
			context.getCounter(Task1Counter.QUADRUPLES).increment(1);
		} catch (IOException | InterruptedException e) {
			// A failed or interrupted write fails the task.
			throw e;
		} catch (Exception e) {
			context.getCounter(Task1Counter.FAILED_INPUTS).increment(1);
		}
	}
}
