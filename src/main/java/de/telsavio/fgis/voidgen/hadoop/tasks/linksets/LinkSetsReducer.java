package de.telsavio.fgis.voidgen.hadoop.tasks.linksets;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;

import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

/**
 * Combiner and reducer that writes each pair of clusters with the number of links between them.
 */
public class LinkSetsReducer extends IntSumReducer<StringStringPair> {
}
