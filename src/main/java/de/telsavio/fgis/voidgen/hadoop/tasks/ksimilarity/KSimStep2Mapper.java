package de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringArrayWritableComparable;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * The grouping relies on records with equal keys arriving next to each other. Otherwise one key's
 * values are split into separate groups and their pairs are never formed.
 */
public class KSimStep2Mapper extends Mapper<StringStringPair, StringStringPair, StringArrayWritableComparable, IntWritable> {
	private static final IntWritable ONE = new IntWritable(1);

	private Set<StringStringPair> currentValues;
	private StringStringPair lastKey;

	public void setup(Context context) {
		lastKey = null;
		currentValues = new TreeSet<>();
	}

	@Override
	protected void map(StringStringPair key, StringStringPair value, Context context)
			throws IOException, InterruptedException {
		// if key is not equal to the last processed key
		if (!key.equals(lastKey)) {
			// On the first call lastKey is null and the set is empty, so nothing is emitted yet.
			outputCrossProduct(context);

			// reset collected values and remember the new key
			currentValues.clear();
			// Hadoop reuses the key and value objects between map calls, so they are copied before
			// being kept.
			lastKey = key.clone();
		}

		// Because this is a TreeSet, duplicate values under one key are collapsed before pairing.
		currentValues.add(value.clone());
	}

	@Override
	protected void cleanup(Context context) throws IOException, InterruptedException {
		// emit the pairs collected for the last key
		outputCrossProduct(context);
	}

	/**
	 * Outputs cross product of elements of current key, excluding identity
	 * will count (a,b) and (b,a) as different items
	 *
	 * @param	context		the Context to write output to
	 */
	private void outputCrossProduct(Context context) throws IOException, InterruptedException {
		StringArrayWritableComparable key = new StringArrayWritableComparable(4); // stores two string pairs
		for (StringStringPair value1 : currentValues) {
			for (StringStringPair value2 : currentValues) {
				// n distinct values produce n*(n-1) ordered pairs. For example, 3 values give 6
				// records.
				if (!value1.equals(value2)) { // ignore same pairs
					key.set(0, value1.getLeft());
					key.set(1, value1.getRight());
					key.set(2, value2.getLeft());
					key.set(3, value2.getRight());
					context.write(key, ONE);
				}
			}
		}
	}
}
