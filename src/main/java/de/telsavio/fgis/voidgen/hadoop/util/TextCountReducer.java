package de.telsavio.fgis.voidgen.hadoop.util;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

/**
 * Combiner and reducer that writes each Text key with the sum of its counts.
 */
public class TextCountReducer extends IntSumReducer<Text> {
}
