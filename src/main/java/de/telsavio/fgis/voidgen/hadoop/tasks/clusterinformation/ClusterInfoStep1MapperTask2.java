/*
 * Does the same as ClusterInfoStep1Mapper, but parses each text line into an RDFQuadruple itself.
 * It keys by getClusterIdentifier(true) and the predicate, and a null identifier emits nothing.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringStringPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoStep1MapperTask2 extends Mapper<LongWritable, Text, StringStringPair, Text> {

    @Override
    public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
        try {
            RDFQuadruple q = new RDFQuadruple(value);
            String id = q.getClusterIdentifier(true);
            if (id != null) {
                context.write(new StringStringPair(id, q.getPredicate()), new Text(q.getSubject()));
            }
        } catch (IOException | InterruptedException e) {
            // A failed or interrupted write fails the task.
            throw e;
        } catch (Exception e) {
            // lines that cannot be parsed are skipped
        }
    }
}
