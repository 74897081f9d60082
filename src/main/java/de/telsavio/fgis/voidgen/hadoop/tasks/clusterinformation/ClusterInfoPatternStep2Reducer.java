/*
 * Assembles one cluster's pattern elements into a single entity pattern, taken in ascending
 * position order, and writes it as an ENTITY_PATTERN Description.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class ClusterInfoPatternStep2Reducer extends Reducer<Text, StringIntPair, Text, Description> {

    @Override
    public void reduce(Text key, Iterable<StringIntPair> values, Context context)
            throws IOException, InterruptedException {
        Map<Integer, String> patternPart = new HashMap<>();
        List<Integer> sortList = new LinkedList<>();
        for (StringIntPair value : values) {
            // Positions are recorded in a separate list so they can be sorted; the map then gives
            // each position's element.
            patternPart.put(value.getRight(), value.getLeft());
            sortList.add(value.getRight());
        }
        Collections.sort(sortList);
        StringBuilder pattern = new StringBuilder();
        for (Integer sort : sortList) {
            pattern.append(patternPart.get(sort));
            // A wildcard ends the pattern: elements 0 "http:", 1 "(a|b)", 2 "*", 3 "x" give
            // "http:(a|b)*".
            if (patternPart.get(sort).equals("*")) {
                break;
            }
        }
        context.write(key, new Description(Description.ENTITY_PATTERN, pattern.toString()));
    }
}
