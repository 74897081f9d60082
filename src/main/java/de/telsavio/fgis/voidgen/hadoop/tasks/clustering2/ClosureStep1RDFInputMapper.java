/*
 * Feeds RDF quadruple lines into the first step of a closure computation. Each line the filter
 * accepts gets a fresh cluster id, and its subject and object are each written paired with that
 * id. Setup takes a data filter by the configured name and falls back to NoFilter when no name is
 * set or no filter is found. Lines that fail to parse are dropped.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clustering2;

import de.telsavio.fgis.voidgen.hadoop.closure.CloneableText;
import de.telsavio.fgis.voidgen.hadoop.closure.ClusterId;
import de.telsavio.fgis.voidgen.hadoop.closure.Step1MapperBase;
import de.telsavio.fgis.voidgen.hadoop.closure.Step1Pair;
import de.telsavio.fgis.voidgen.hadoop.parsing.DataFilter;
import de.telsavio.fgis.voidgen.hadoop.parsing.NoFilter;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;
import de.telsavio.fgis.voidgen.hadoop.parsing.UtilityFactory;
import de.telsavio.fgis.voidgen.hadoop.tasks.ClusteringConnectionBased;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class ClosureStep1RDFInputMapper extends Step1MapperBase<LongWritable, Text> {
	private DataFilter filter;
	
	protected void setup(Context context) throws IOException, InterruptedException {
		String filterName = context.getConfiguration().get(ClusteringConnectionBased.DATA_FILTER);
		if (filterName != null) this.filter = UtilityFactory.getDataFilterByName(filterName);
		
		if (filter == null) filter = new NoFilter();
	}

	public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
		RDFQuadruple q;
		
		try{
			q = new RDFQuadruple(value);
		}catch(URISyntaxException e){return;}
		catch(ParseException e){return;}
		
		if (!filter.accept(q)) return;
		
		// Writing this same id for both the subject and the object is what ties the two ends of
		// one line together.
		ClusterId id = newClusterId(context);
			
		CloneableText subject = new CloneableText(q.getSubject());
		CloneableText object = new CloneableText(q.getObject());
		
		context.write(new Step1Pair(subject, id), id);
		context.write(new Step1Pair(object, id), id);
	}
}
