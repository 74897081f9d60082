/*
 * Base mapper for step one: subclasses read whatever input format is configured and call
 * `newClusterId` to label nodes. `ClosureDriver` loads the subclass by name.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.mapreduce.Mapper;

public class Step1MapperBase<KEYIN, VALUEIN> extends Mapper<KEYIN, VALUEIN, Step1Pair, ClusterId>{
	private int id;
    
    /**Creates a cluster id made of the task attempt id and a per-mapper counter.*/
    protected ClusterId newClusterId(Context context){
        id++;
        // The counter starts at 0, so the first id ends in `_1`. Reaching `Integer.MAX_VALUE`
        // aborts instead of wrapping, keeping ids unique within one task attempt.
        if(id >= Integer.MAX_VALUE){
            throw new RuntimeException("Too many IDs generated while creating initial cluster IDs for the transitive closure job.");
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append(context.getTaskAttemptID().toString());
        sb.append("_");
        sb.append(String.valueOf(id));

        return new ClusterId(sb.toString());
    }
}
