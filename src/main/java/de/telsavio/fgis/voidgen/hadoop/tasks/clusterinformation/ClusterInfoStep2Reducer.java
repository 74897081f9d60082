/*
 * Summarises one cluster from the step-one records. Each subject gets a running sum of the subject
 * counts of the predicate groups it appears in, and a min-heap keeps the predicates with the
 * highest counts. The subject with the largest sum becomes the example entity. The subject map is
 * pruned periodically to bound memory, and setup reads both limits from the configuration, with
 * defaults.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.datatypes.SPCntTriple;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class ClusterInfoStep2Reducer extends Reducer<Text, SPCntTriple, Text, Description> {

    /**
     * Orders by count ascending, so the queue head has the smallest count.
     */
    private static final class PredicateCountComparator implements Comparator<StringIntPair> {
        @Override
        public int compare(StringIntPair o1, StringIntPair o2) {
            return o1.getRight() - o2.getRight();
        }
    }

    /**
     * Configuration keys for the subject map limit (default 10000) and the number of predicates
     * kept (default 5).
     */
    private static final String UPPER_BOUND_SUBJECT_MAP =
            ClusterInfoStep2Reducer.class.getName() + ".max_map_size";
    private static final String UPPER_BOUND_TOP_N_PREDICATES =
            ClusterInfoStep2Reducer.class.getName() + ".max_predicates";

    private int maxMapSize;
    private int maxPredicates;

    @Override
    public void setup(Context context) {
        try {
            maxMapSize = Integer.parseInt(context.getConfiguration().get(UPPER_BOUND_SUBJECT_MAP));
        } catch (Exception e) {
            maxMapSize = 10000;
        }
        try {
            maxPredicates = Integer.parseInt(context.getConfiguration().get(UPPER_BOUND_TOP_N_PREDICATES));
        } catch (Exception e) {
            maxPredicates = 5;
        }
    }

    /**
     * The example entity is always set. Significant predicates are added only when the queue is
     * non-empty, and they follow the queue's iteration order, which is not sorted by count.
     */
    private Description createClusterDescription(StringIntPair sample,
                                                 Queue<StringIntPair> predicateStats) {
        Description description = new Description();
        description.set(Description.EXAMPLE_ENTITY, sample.getLeft());
        if (predicateStats == null || predicateStats.isEmpty()) {
            return description;
        }
        String[] predicates = new String[predicateStats.size()];
        int i = 0;
        for (StringIntPair predicate : predicateStats) {
            predicates[i] = predicate.getLeft();
            i++;
        }
        description.setStrings(Description.SIGNIFICANT_PREDICATE, predicates);
        return description;
    }

    /**
     * Picks the subject with the highest total. Strict comparison keeps the first maximum in
     * HashMap iteration order, and an empty map yields (null, -1).
     */
    private StringIntPair getClusterSample(Map<String, Integer> subjectStats) {
        String sampleNode = null;
        int predicateCnt = -1;
        for (Map.Entry<String, Integer> entry : subjectStats.entrySet()) {
            if (entry.getValue() > predicateCnt) {
                sampleNode = entry.getKey();
                predicateCnt = entry.getValue();
            }
        }
        return new StringIntPair(sampleNode, predicateCnt);
    }

    /**
     * Keeps only the entries whose value is above the maxMapSize-th smallest value. With
     * maxMapSize 3 and values 1, 2, 2, 5, 7, the threshold is 2 and only the entries with 5 and 7
     * remain. A map below maxMapSize is returned unchanged.
     */
    private Map<String, Integer> shrinkMap(Map<String, Integer> old) {
        List<Integer> values = new ArrayList<>(old.values());
        Collections.sort(values);
        if (old.size() < maxMapSize) {
            return old;
        }

        int threshold = values.get(maxMapSize - 1);
        Map<String, Integer> newMap = new HashMap<>();
        for (Map.Entry<String, Integer> entry : old.entrySet()) {
            if (entry.getValue() > threshold) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return newMap;
    }

    @Override
    public void reduce(Text key, Iterable<SPCntTriple> values, Context context) throws IOException, InterruptedException {
        // A capacity of twice the limit holds maxMapSize entries without rehashing at the default
        // load factor.
        Map<String, Integer> subjectStats = new HashMap<>(maxMapSize * 2);
        Queue<StringIntPair> predicateStats =
                new PriorityQueue<>(maxPredicates, new PredicateCountComparator());
        int cnt = 0;

        for (SPCntTriple value : values) {
            if (!subjectStats.containsKey(value.getSubject())) {
                // A subject's value is the sum of the subject counts of every predicate group it
                // appears in.
                subjectStats.put(value.getSubject(), value.getCount());
            } else {
                subjectStats.put(value.getSubject(), subjectStats.get(value.getSubject()) + value.getCount());
            }
            cnt++;
            // Pruning is checked only every maxMapSize values, for example at 10000 and 20000 with
            // the default, and only when the map has outgrown the limit.
            if (cnt % maxMapSize == 0 && subjectStats.size() > maxMapSize) {
                subjectStats = shrinkMap(subjectStats);
            }
            StringIntPair predicateCount = new StringIntPair(value.getPredicate(), value.getCount());
            // A pair already in the queue is not added again.
            if (!predicateStats.contains(predicateCount)) {
                predicateStats.add(predicateCount);
                // Dropping the head, the least used, keeps the maxPredicates most used entries.
                if (predicateStats.size() > maxPredicates) {
                    predicateStats.poll();
                }
            }
        }

        StringIntPair sample = getClusterSample(subjectStats);
        Description description = createClusterDescription(sample, predicateStats);

        context.write(key, description);
    }
}
