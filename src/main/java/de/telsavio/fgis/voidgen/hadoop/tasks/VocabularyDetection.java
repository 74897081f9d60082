/*
 * Configures and runs one MapReduce job that counts vocabularies: VocabulariesMapper emits Text
 * keys with IntWritable counts, and TextCountReducer combines and reduces them per key. The input
 * paths and the output path come from configuration keys prefixed with the class name, and the run
 * blocks until the job ends, returning 0 on success and 1 on failure.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.tasks.vocabularydetection.VocabulariesMapper;
import de.telsavio.fgis.voidgen.hadoop.util.TextCountReducer;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class VocabularyDetection extends Driver {

    private static final String INPUT_PATHS = VocabularyDetection.class.getName() + ".input_paths";
    private static final String OUTPUT_PATH = VocabularyDetection.class.getName() + ".output_path";

    @Override
    public int run(String[] args) throws Exception {
        Job job = new Job(this.getConf(), "Identify vocabularies");
        job.setJarByClass(VocabularyDetection.class);
        job.setMapperClass(VocabulariesMapper.class);
        // The reducer can also act as combiner because its input and output types are the same,
        // Text and IntWritable, as set below.
        job.setCombinerClass(TextCountReducer.class);
        job.setReducerClass(TextCountReducer.class);
        job.setMapOutputKeyClass(Text.class);
        job.setMapOutputValueClass(IntWritable.class);
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(IntWritable.class);

        for (Path path : this.getPaths(INPUT_PATHS)) {
            FileInputFormat.addInputPath(job, path);
        }
        FileOutputFormat.setOutputPath(job, this.getPath(OUTPUT_PATH));
        // Passing true prints job progress while waiting.
        boolean successful = job.waitForCompletion(true);

        return successful ? 0 : 1;
    }
}
