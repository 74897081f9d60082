/*
 * Passes each cluster key and its Description through unchanged, so descriptions from several
 * inputs meet under the same reducer key.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.datasetdescription;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class DescriptionAggregationMapper extends Mapper<Text, Description, Text, Description> {
	
	public void map(Text key, Description value, Context context) throws IOException, InterruptedException{
		
		context.write(key, value);
	}
}
