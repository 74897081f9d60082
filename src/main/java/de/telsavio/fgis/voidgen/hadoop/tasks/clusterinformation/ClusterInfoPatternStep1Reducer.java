/*
 * Collapses the URL parts seen at one position of one cluster into a pattern element. Many
 * distinct parts become "*", several become an alternation, and a single part is kept as it is.
 * Each result is written under the cluster with its position, for the second pattern step to
 * assemble.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class ClusterInfoPatternStep1Reducer extends Reducer<StringIntPair, Text, Text, StringIntPair> {

    private Text outKey = new Text();
    private StringIntPair outValue = new StringIntPair();

    /**
     * Configuration key for the largest number of distinct parts kept as an alternation.
     */
    private static final String ALTERNATIVES = ClusterInfoPatternStep1Reducer.class.getName() + ".alternatives";

    private int maxNumberOfAlternatives;

    @Override
    public void setup(Context context) {
        try {
            // A missing or non-numeric value makes parseInt throw, and the limit then falls back
            // to 5.
            maxNumberOfAlternatives = Integer.parseInt(context.getConfiguration().get(ALTERNATIVES));
        } catch (Exception e) {
            maxNumberOfAlternatives = 5;
        }
    }

    @Override
    public void reduce(StringIntPair key, Iterable<Text> values, Context context)
            throws IOException, InterruptedException {
        // Only the cluster goes into the output key; the position travels in the value.
        outKey.set(key.getLeft());
        Set<String> distinctValues = new HashSet<>();
        for (Text value : values) {
            distinctValues.add(value.toString());
            // too many alternatives at this position: use a wildcard
            if (distinctValues.size() > maxNumberOfAlternatives) {
                outValue.set("*", key.getRight());
                context.write(outKey, outValue);
                return;
            }
        }
        // Parts x and y give "(x|y)"; their order follows the HashSet and is not fixed.
        if (distinctValues.size() > 1) {
            StringBuilder pattern = new StringBuilder("(");
            for (String patternPart : distinctValues) {
                pattern.append(patternPart).append("|");
            }
            // Removes the "|" left after the last part.
            pattern.deleteCharAt(pattern.length() - 1);
            pattern.append(")");
            outValue.set(pattern.toString(), key.getRight());
            context.write(outKey, outValue);
        } else {
            for (String pattern : distinctValues) {
                outValue.set(pattern, key.getRight());
            }
            context.write(outKey, outValue);
        }
    }
}
