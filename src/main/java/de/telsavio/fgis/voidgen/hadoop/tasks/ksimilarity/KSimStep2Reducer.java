package de.telsavio.fgis.voidgen.hadoop.tasks.ksimilarity;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringArrayWritableComparable;

import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

/**
 * Combiner and reducer that writes each pair of (subject, context) entries with the number of
 * predicate/object pairs they share.
 */
public class KSimStep2Reducer extends IntSumReducer<StringArrayWritableComparable> {
}
