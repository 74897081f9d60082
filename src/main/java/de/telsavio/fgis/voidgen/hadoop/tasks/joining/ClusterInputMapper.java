/*
 * Turns each key/value pair of cluster input into a join record: an RDFQuadruple built from the
 * key, emitted under the value with tag 0.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class ClusterInputMapper extends MapReduceBase implements Mapper<Text, Text, StringIntPair, RDFQuadruple> {

	@Override
	public void map(Text inputKey, Text inputValue, OutputCollector<StringIntPair, RDFQuadruple> output, Reporter reporter)
		throws IOException {
		// The key string fills both constructor arguments; Join1Reducer reads the subject cluster
		// and Join2Reducer the object cluster from this record.
		RDFQuadruple container = new RDFQuadruple(inputKey.toString(), inputKey.toString()); 
		
		// Tag 0 marks cluster records, while Join1QuadrupleInputMapper tags quads with 1 and
		// Join1Reducer with 2.
		output.collect(new StringIntPair(inputValue.toString(), 0), container);
	}

}
