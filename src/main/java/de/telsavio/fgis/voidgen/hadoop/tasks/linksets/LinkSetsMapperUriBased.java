/*
 * Parses each text line as an RDF quadruple and emits, with a count of one, the subject and object
 * namespaces joined by one space as a text key, but only when both namespaces are non-null,
 * non-empty and different.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.linksets;

import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class LinkSetsMapperUriBased extends Mapper<LongWritable, Text, Text, IntWritable> {
    private static final IntWritable one = new IntWritable(1);

    @Override
    public void map(LongWritable key, Text value, Context context)
            throws IOException, InterruptedException {

        // Any exception other than a failed or interrupted write, such as a parse failure, drops
        // the line without output.
        try {
            RDFQuadruple quadruple = new RDFQuadruple(value);
            String subjectIdentifier = quadruple.getSubjectNamespace();
            String objectIdentifier = quadruple.getObjectNamespace();

            if (subjectIdentifier == null || "".equals(subjectIdentifier) ||
                    objectIdentifier == null || "".equals(objectIdentifier) ||
                    subjectIdentifier.equals(objectIdentifier)) {
                return;
            }

            // For example, namespaces "a" and "b" give the key "a b", while the reverse link gives
            // "b a", which is a separate key.
            context.write(new Text(subjectIdentifier + " " + objectIdentifier), one);
        } catch (IOException | InterruptedException e) {
            // A failed or interrupted write fails the task.
            throw e;
        } catch (Exception e) {
        }
    }
}
