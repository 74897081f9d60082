/*
 * For each rdf:type statement, emits two records keyed by the type. One is a count of one tagged
 * 0, and the other is the subject node tagged 1. The reducer tells counts from nodes by this tag.
 * It only has a type's full count for a node when all tag-0 records come before the tag-1 ones.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class TypeStatisticsMapper extends Mapper<LongWritable, Text, StringIntPair, StringIntPair> {
	private static final String ONE = "1";
	private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type"; 
	
	@Override
	public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
		try {
			RDFQuadruple quadruple = new RDFQuadruple(value.toString());
			if (isRdfType(quadruple.getPredicate())) {
				// The count is sent as the string "1" because the reducer parses the left part as
				// an integer and adds it up.
				context.write(new StringIntPair(quadruple.getObject(), 0), new StringIntPair(ONE, 0));
				context.write(new StringIntPair(quadruple.getObject(), 1), new StringIntPair(quadruple.getSubject(), 1));
			}
		} catch (IOException | InterruptedException e) {
			// A failed or interrupted write fails the task.
			throw e;
		} catch (Exception e) {
			// ignore erroneous nodes
		}
	}

	private boolean isRdfType(String predicate) {
		if (RDF_TYPE.equals(predicate)) {
			return true;
		} else {
			return false;
		}
	}
}
