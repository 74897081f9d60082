/*
 * Totals each type's count records and, for each node record, writes the node with the type and
 * the running total if that total has reached the configured threshold. A missing or non-numeric
 * threshold becomes 0, so every node is then written.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.distinctclustering;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class TypeStatisticsReducer extends Reducer<StringIntPair, StringIntPair, Text, StringIntPair> {

	public static final String THRESHOLD = TypeStatisticsReducer.class.getName() + ".threshold";

	private int typeSizeThreshold;

	@Override
	protected void setup(Context context) throws InterruptedException, IOException {
		try {
			typeSizeThreshold = Integer.parseInt(context.getConfiguration().get(THRESHOLD));
		} catch (NumberFormatException e) {
			typeSizeThreshold = 0;
		}
	}

	@Override
	public void reduce(StringIntPair key, Iterable<StringIntPair> values, Context context)
			throws IOException, InterruptedException {
		String type = key.getLeft();

		int sum = 0;
		for (StringIntPair value : values) {
			if (value.getRight() == 0) {
				sum += Integer.parseInt(value.getLeft());
			} else if (value.getRight() == 1 && sum >= typeSizeThreshold) {
				context.write(new Text(value.getLeft()), new StringIntPair(type, sum));
			}
		}
	}
}
