/*
 * Reads text lines as RDF quadruples and, for each one whose subject is a resource, emits the
 * predicate and object as the key and the subject and context as the value, so the shuffle gathers
 * all subjects that share one predicate and object.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class KSimStep1Mapper extends Mapper<LongWritable, Text, StringStringPair, StringStringPair> {

	@Override
	protected void map(LongWritable key, Text value, Context output)
			throws IOException, InterruptedException {
		// Any exception other than a failed or interrupted write, including a parse failure in the
		// constructor, drops the line without output.
		try {
			RDFQuadruple quadruple = new RDFQuadruple(value);
			if (quadruple.subjectIsResource()) {
				String subject = quadruple.getSubject();
				String predicate = quadruple.getPredicate();
				String object = quadruple.getObject();
				String context = quadruple.getContext();

				output.write(new StringStringPair(predicate, object), new StringStringPair(subject, context));
			}
		} catch (IOException | InterruptedException e) {
			// A failed or interrupted write fails the task.
			throw e;
		} catch (Exception e) {

		}
	}
}
