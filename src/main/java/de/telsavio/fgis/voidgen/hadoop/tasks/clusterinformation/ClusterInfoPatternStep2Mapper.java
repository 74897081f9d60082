/*
 * Passes step-one pattern elements through unchanged, so the shuffle regroups them by cluster for
 * ClusterInfoPatternStep2Reducer.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoPatternStep2Mapper extends Mapper<Text, StringIntPair, Text, StringIntPair> {

    @Override
    public void map(Text key, StringIntPair value, Context context)
            throws IOException, InterruptedException {
        context.write(key, value);
    }
}
