/*
 * Emits the same cluster and position keys as the quadruple-based mapper, but parses each input
 * text line into an RDFQuadruple itself. The subject's cluster comes from
 * getClusterIdentifier(true) and the object's from getClusterIdentifier(false); a side whose
 * identifier is null emits nothing. Positions here start at 0.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;
import de.telsavio.fgis.voidgen.hadoop.util.UriTools;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoPatternStep1MapperTask2 extends Mapper<LongWritable, Text, StringIntPair, Text> {

    /**
     * The key and value are overwritten before each write, so one instance of each serves every
     * output record.
     */
    private StringIntPair outKey = new StringIntPair();
    private Text outValue = new Text();

    @Override
    public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
        try {
            RDFQuadruple q = new RDFQuadruple(value);
            if (q.subjectAndObjectAreUrls()) {
                String clusterId = q.getClusterIdentifier(true);
                int count = 0;
                if (clusterId != null) {
                    for (String urlPart : UriTools.splitUrl(q.getSubject())) {
                        // Post-increment numbers the parts from 0: parts a, b, c get 0, 1, 2.
                        outKey.set(clusterId, count++);
                        outValue.set(urlPart);
                        context.write(outKey, outValue);
                    }
                }
                clusterId = q.getClusterIdentifier(false);
                // The counter is reset so the object's positions also start at 0.
                count = 0;
                if (clusterId != null) {
                    for (String urlPart : UriTools.splitUrl(q.getObject())) {
                        outKey.set(clusterId, count++);
                        outValue.set(urlPart);
                        context.write(outKey, outValue);
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // A failed or interrupted write fails the task.
            throw e;
        } catch (Exception e) {
            // lines that cannot be parsed are skipped
        }
    }
}
