package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class Join1QuadrupleInputMapper extends MapReduceBase implements Mapper<LongWritable, Text, StringIntPair, RDFQuadruple> {

	@Override
	public void map(LongWritable key, Text value,
			OutputCollector<StringIntPair, RDFQuadruple> output, Reporter reporter)
			throws IOException {
		try {
			RDFQuadruple quadruple = new RDFQuadruple(value);
			// Only quads whose subject is not a blank node and whose object is neither a literal
			// nor a blank node enter the join. Others are dropped without a counter.
			if (!quadruple.subjectIsBlankNode() && !quadruple.objectIsLiteral() && !quadruple.objectIsBlankNode())
				output.collect(new StringIntPair(quadruple.getSubject(), 1), quadruple);
		} catch (IOException e) {
			// A failed write fails the task.
			throw e;
		} catch (Exception e) {
			// An unparsable line is skipped and only counted.
			reporter.getCounter(Counter.FAILED_QUADRUPLE_PARSING).increment(1);
		}
	}
}
