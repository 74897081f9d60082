/*
 * Passes node keys and their (type, size) pairs through unchanged, so all candidate types of one
 * node reach a single reduce call.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class TypeSelectionMapper extends Mapper<Text,StringIntPair,Text,StringIntPair> {
	@Override
	public void map(Text key, StringIntPair value, Context context) throws IOException, InterruptedException {
		context.write(key, value);
	}
}
