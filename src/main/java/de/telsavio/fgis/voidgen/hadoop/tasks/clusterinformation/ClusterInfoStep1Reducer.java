/*
 * For each cluster and predicate, counts the subjects that use the predicate. It writes one record
 * per subject, carrying the subject, the predicate and that count, under the cluster.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.SPCntTriple;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class ClusterInfoStep1Reducer extends Reducer<StringStringPair, Text, Text, SPCntTriple> {

    private static final String MAX_SUBJECTS =
            ClusterInfoStep1Reducer.class.getName() + ".max_subjects";
    /**
     * Groups with more subjects than this are dropped; the default is 100000 when the key is
     * missing or not a number.
     */
    private int maxSubjects;

    @Override
    public void setup(Context context) {
        try {
            maxSubjects = Integer.parseInt(context.getConfiguration().get(MAX_SUBJECTS));
        } catch (Exception e) {
            maxSubjects = 100000;
        }
    }

    @Override
    public void reduce(StringStringPair key, Iterable<Text> values, Context context) throws IOException, InterruptedException {
        // All subjects are buffered because the count is only known after the last value.
        // Duplicates are kept, so s1, s2, s1 gives a count of 3 and three records.
        Collection<String> subjects = new ArrayList<>();
        for (Text value : values) {
            subjects.add(value.toString());
            // keys with more than maxSubjects subjects produce no output
            if (subjects.size() > maxSubjects) {
                return;
            }
        }
        int subjectCnt = subjects.size();
        for (String subject : subjects) {
            // Re-keying by the cluster alone lets step two gather every predicate of a cluster.
            context.write(new Text(key.getLeft()), new SPCntTriple(subject, key.getRight(), subjectCnt));
        }
    }
}
