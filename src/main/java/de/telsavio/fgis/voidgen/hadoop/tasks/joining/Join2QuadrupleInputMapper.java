/*
 * Identity mapper for the second join that passes Join1Reducer's object-keyed quads through
 * unchanged. JoinPartitioner hashes only the key string, so these quads reach the reducer holding
 * the object's cluster record.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class Join2QuadrupleInputMapper extends MapReduceBase implements Mapper<StringIntPair, RDFQuadruple, StringIntPair, RDFQuadruple> {

	/**
	 * Key and value are written as given, so the tag 2 from Join1Reducer is kept.
	 */
	@Override
	public void map(StringIntPair key, RDFQuadruple value,
			OutputCollector<StringIntPair, RDFQuadruple> output, Reporter reporter) throws IOException {
		// just forward the input
		output.collect(key, value);
	}
}
