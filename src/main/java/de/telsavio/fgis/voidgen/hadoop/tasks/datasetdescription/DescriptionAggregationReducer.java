/*
 * Merges every Description for a cluster key into one, starting from an entry that holds the key
 * as ID. Before the incoming values, it adds extra properties that setup reads once from
 * configuration entries under this class's name prefix. Setup must run before reduce, because it
 * is what fills the properties field.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class DescriptionAggregationReducer extends Reducer<Text, Description, Text, Description>{
	private static final String PREFIX = DescriptionAggregationReducer.class.getName() +".";
	private Configuration additionalProperties;
	
    public void setup(Context context){
		this.additionalProperties = Description.getFilteredConfiguration(
				context.getConfiguration(),
				null,
				PREFIX,
				PREFIX );
    }
	
	public void reduce(Text key, Iterable<Description> values, Context context)	throws IOException, InterruptedException{
		
		Description complete = new Description(Description.ID, key.toString()); //Ensure cluster identifier always is set!
		complete.merge(additionalProperties);
		
		for(Description description: values){
			complete.merge(description);
		}
		
		if(complete!=null && complete.size()>0)context.write(key, complete);
	}
}
