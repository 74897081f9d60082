package de.telsavio.fgis.voidgen.hadoop.tasks.vocabularydetection;

import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class VocabulariesMapper extends Mapper<LongWritable, Text, Text, IntWritable> {
    private IntWritable ONE = new IntWritable(1);

    @Override
    public void map(LongWritable key, Text value, Context context)
            throws IOException, InterruptedException {
        // Any exception but a failed or interrupted write, including one from parsing, drops the
        // line without output.
        try {
            RDFQuadruple quadruple = new RDFQuadruple(value);
            // Emits one count per quadruple for its predicate namespace.
            context.write(new Text(quadruple.getPredicateNamespace()), ONE);
        } catch (IOException | InterruptedException e) {
            // A failed or interrupted write fails the task.
            throw e;
        } catch (Exception e) { }
    }
}
