/*
 * Emits every quadruple's subject under its subject cluster and predicate, so the reducer sees all
 * subjects that use one predicate within one cluster.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoStep1Mapper extends Mapper<RDFQuadruple, NullWritable, StringStringPair, Text> {

    @Override
    public void map(RDFQuadruple key, NullWritable value, Context context) throws IOException, InterruptedException {
        context.write(new StringStringPair(key.getSubjectCluster(), key.getPredicate()), new Text(key.getSubject()));
    }
}
