/*
 * Passes step-one records through unchanged so the shuffle groups them by cluster for
 * ClusterInfoStep2Reducer.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.SPCntTriple;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoStep2Mapper extends Mapper<Text, SPCntTriple, Text, SPCntTriple> {

    @Override
    public void map(Text key, SPCntTriple value, Context context)
            throws IOException, InterruptedException {
        context.write(key, value);
    }
}
