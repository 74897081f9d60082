/*
 * Groups step-one reduce input by node alone, ignoring the cluster id in the key. One reduce call
 * therefore sees every id of a node, while the full key sort still orders those ids.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

public class Step1GroupingComparator extends WritableComparator{

    protected Step1GroupingComparator() {
        // `true` makes the comparator create key instances so serialized keys are deserialized
        // before `compare`.
        super(Step1Pair.class, true);
    }

    @Override
    public int compare(WritableComparable a, WritableComparable b){
        if ((a instanceof Step1Pair) && (b instanceof Step1Pair)){
        	Step1Pair o1 = (Step1Pair) a;
        	Step1Pair o2 = (Step1Pair) b;
            return o1.getLeft().compareTo(o2.getLeft());
        }else{
            return super.compare(a, b);
        }
    }
}
