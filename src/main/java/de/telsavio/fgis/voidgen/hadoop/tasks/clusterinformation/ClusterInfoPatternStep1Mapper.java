/*
 * Splits the subject and object URLs of each RDF quadruple into parts with UriTools.splitUrl. Each
 * part is emitted under its cluster and its position within the URL, so the reducer can gather all
 * parts seen at the same position of a cluster.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.clusterinformation;

import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;
import de.telsavio.fgis.voidgen.hadoop.util.UriTools;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ClusterInfoPatternStep1Mapper extends Mapper<RDFQuadruple, NullWritable, StringIntPair, Text> {

    @Override
    public void map(RDFQuadruple key, NullWritable value, Context context) throws IOException, InterruptedException {
        // Quadruples whose subject or object is not a URL emit nothing.
        if (!key.subjectAndObjectAreUrls()) {
            return;
        }
        int count = 0;
        for (String urlPart : UriTools.splitUrl(key.getSubject())) {
            // The counter is raised before the write, so positions start at 1: parts a, b, c get
            // 1, 2, 3.
            count++;
            context.write(new StringIntPair(key.getSubjectCluster(), count), new Text(urlPart));
        }

        count = 0;
        for (String urlPart : UriTools.splitUrl(key.getObject())) {
            count++;
            context.write(new StringIntPair(key.getObjectCluster(), count), new Text(urlPart));
        }
    }
}
