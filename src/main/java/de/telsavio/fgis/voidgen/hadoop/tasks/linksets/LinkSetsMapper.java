/*
 * Counts links between clusters: each quadruple key whose subject and object lie in two different,
 * non-empty clusters yields that cluster pair with a count of one.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.linksets;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Mapper;

public class LinkSetsMapper extends Mapper<RDFQuadruple, NullWritable, StringStringPair, IntWritable> {
    private static final IntWritable ONE = new IntWritable(1);

    @Override
    public void map(RDFQuadruple key, NullWritable value, Context context)
            throws IOException, InterruptedException {
        String subjectCluster = key.getSubjectCluster();
        String objectCluster = key.getObjectCluster();

        if (subjectCluster.length() > 0 && objectCluster.length() > 0 && !subjectCluster.equals(objectCluster)) { // only count mappings between different clusters
            // The pair is ordered, so links from cluster A to B and from B to A are counted under
            // separate keys.
            context.write(new StringStringPair(subjectCluster, objectCluster), ONE);
        }
    }
}
