package de.telsavio.fgis.voidgen.hadoop.closure;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapreduce.Reducer;

/**
 * Reducer of the second step.
 */
public class Step2Reducer extends Reducer<Step2Pair,NodeXOrId,ClusterId,NodeXOrId> {

    /**
     * Set once the first value supplies a lower id; every node written after that in the same call
     * counts as merged, as does every other id remapped to the minimum.
     */
    private boolean merged;

    private long mergeCount;
    
    private boolean cluster;
    
    @Override
    public void setup(Context context) {
        merged = false;
        mergeCount = 0;
        cluster = false;
    }

    @Override
    public void reduce(Step2Pair key, Iterable<NodeXOrId> values,
            Context context) throws IOException, InterruptedException {

        // reset variables
        setup();

        // get lowest cluster id
        Iterator<NodeXOrId> iterator = values.iterator();
        if (!iterator.hasNext()) {
            // just in case
            return;
        }
        // Values are cloned because Hadoop reuses one value object across the iterator.
        NodeXOrId first = iterator.next().clone();
        // The key's cluster id is the default; only the first value is checked for a lower id.
        ClusterId minClusterId = key.getLeft();
        if (first.isId() && first.getId().compareTo(minClusterId) < 0) {
            // min cluster id is in first value
            minClusterId = first.getId();

            // write tuple for old id, because cluster has found
            context.write(key.getLeft(), new NodeXOrId(minClusterId));

            merged = true;

        } else {
            // min cluster id is in key, first value is attached node
            context.write(minClusterId, first);
            context.getCounter(ClosureCounter.NODES).increment(1);
            
            cluster = true;
        }

        // write all other ids and nodes to output
        while (iterator.hasNext()) {
            NodeXOrId value = iterator.next().clone();
            if (value.isNode()) {
                context.write(minClusterId, value);
                context.getCounter(ClosureCounter.NODES).increment(1);
                if (merged) {
                    mergeCount++;
                }
                cluster = true;
            }
            // Ids equal to the minimum are skipped, so no cluster is ever mapped to itself.
            if (value.isId() && !value.getId().equals(minClusterId)) {
                context.write(value.getId(), new NodeXOrId(minClusterId));
                mergeCount++;
            }
        }
        
        // Counters are updated once per key, after all values are seen.
        context.getCounter(ClosureCounter.MERGED).increment(mergeCount);
        if (cluster) {
            context.getCounter(ClosureCounter.CLUSTERS).increment(1);
        }
    }

    /**
     * Called at the start of every reduce() call so flags and counts never carry over between
     * keys.
     */
    private void setup() {
        merged = false;
        mergeCount = 0;
        cluster = false;
    }

}
