/*
 * Merges sequence files of Text keys and Description values into one VoID document in Turtle,
 * written to up to three outputs at once: HDFS, S3 and the local file system. run reads the input
 * and output paths from the configuration and needs at least one output path. getWriters opens a
 * writer for each path it is given. The prefix header from createPrefixes goes to every writer
 * first, then each description's VoID text on its own line, and the writers are closed at the end.
 * The run returns 0 on success and 1 when no output is configured or none could be created.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks;

import de.telsavio.fgis.voidgen.hadoop.Driver;
import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;

public class ToVoid extends Driver {

    /**
     * Configuration keys are prefixed with the class name, so they cannot clash with the keys of
     * other tasks read from the same configuration.
     */
    private static final String INPUT_PATHS = ToVoid.class.getName() + ".input_paths";
    private static final String HDFS_OUTPUT_PATH = ToVoid.class.getName() + ".hdfs_output_path";
    private static final String S3_OUTPUT_PATH = ToVoid.class.getName() + ".s3_output_path";
    private static final String LOCAL_OUTPUT_PATH = ToVoid.class.getName() + ".local_output_path";

    @Override
    public int run(String[] args) throws Exception {
        List<Path> inputPaths = this.getPaths(INPUT_PATHS);
        Path hdfsOutputPath = this.getPath(HDFS_OUTPUT_PATH);
        Path s3OutputPath = this.getPath(S3_OUTPUT_PATH);
        Path localOutputPath = this.getPath(LOCAL_OUTPUT_PATH);

        // Stops with exit code 1 before any file system is touched.
        if (hdfsOutputPath == null && s3OutputPath == null && localOutputPath == null) {
            System.out.println("Neither hdfsOutputPath, nor s3OutputPath, nor localOutputPath path specified.");
            return 1;
        }

        // Input paths are resolved against the default file system of the configuration.
        FileSystem inFs = FileSystem.get(this.getConf());
        List<Writer> outputs = getWriters(hdfsOutputPath, s3OutputPath, localOutputPath);
        // Without any output that could be created, nothing can be written: the run fails.
        if (outputs.isEmpty()) {
            return 1;
        }
        // The prefixes must come before any description that uses them, so the header goes to
        // every writer before the first record.
        String prefixes = createPrefixes();

        for (Writer output : outputs) {
            output.write(prefixes);
        }

        for (Path inputPath : inputPaths) {
            // Every entry directly under an input path is tried as a sequence file; an entry that
            // cannot be opened is reported and skipped without failing the run.
            for (FileStatus status : inFs.listStatus(inputPath)) {
                SequenceFile.Reader reader;
                Path path = status.getPath();
                try {
                    reader = new SequenceFile.Reader(inFs, path, this.getConf());
                } catch (IOException e) {
                    System.out.println("Could not open sequence file path: " + path);
                    continue;
                }

                // Only files holding Text keys and Description values are read; any other file is
                // closed and skipped.
                if (!reader.getKeyClass().equals(Text.class) || !reader.getValueClass().equals(Description.class)) {
                    System.out.println("Sequence file " + path + " contains " + reader.getKeyClass() + " and " +
                                               reader.getValueClass() + "instead of " + Text.class + " and " +
                                               Description.class);
                    reader.close();
                    continue;
                }

                // One key and one value object are filled again by each call to next instead of
                // allocating per record.
                Text key = new Text();
                Description value = new Description();
                while (reader.next(key, value)) {
                    // A description without significant predicates has no VoID text and is left out.
                    String voidString = value.toVoIDString();
                    if (voidString == null) {
                        continue;
                    }
                    // Each VoID string is written to every writer, so all outputs end with the
                    // same content.
                    for (Writer output : outputs) {
                        output.write(voidString);
                        output.write("\n");
                    }
                }
                reader.close();
            }
        }
        // Closing flushes the buffered OutputStreamWriter; an unclosed writer can leave its file
        // incomplete.
        for (Writer output : outputs) {
            output.close();
        }
        return 0;
    }

    /**
     * Builds writers in the order HDFS, S3, local, for the non-null paths only. A path whose
     * output cannot be created is reported and left out, so the others are still written; the list
     * is empty when all of them fail.
     */
    private List<Writer> getWriters(Path hdfsOutputPath, Path s3OutputPath, Path localOutputPath) {
        List<Writer> outputs = new LinkedList<Writer>();
        if (hdfsOutputPath != null) {
            try {
                // Uses the default file system of the configuration for the HDFS path.
                FileSystem outFs = FileSystem.get(this.getConf());
                Writer output = new OutputStreamWriter(outFs.create(hdfsOutputPath));
                outputs.add(output);
            } catch (IOException e) {
                System.out.println("Failed creating HDFS output: " + hdfsOutputPath);
            }
        }
        if (s3OutputPath != null) {
            try {
                // The file system is chosen from the scheme of the S3 path itself, not from the
                // default file system.
                FileSystem s3Fs = s3OutputPath.getFileSystem(this.getConf());
                Writer output = new OutputStreamWriter(s3Fs.create(s3OutputPath));
                outputs.add(output);
            } catch (IOException e) {
                System.out.println("Failed creating s3 output: " + s3OutputPath);
            }
        }
        if (localOutputPath != null) {
            try {
                // Always the local file system, whatever the default file system is.
                FileSystem localFs = FileSystem.getLocal(this.getConf());
                Writer output = new OutputStreamWriter(localFs.create(localOutputPath));
                outputs.add(output);
            } catch (IOException e) {
                System.out.println("Failed creating local output: " + localOutputPath);
            }
        }
        return outputs;
    }

    private String createPrefixes() {
        StringBuilder sb = new StringBuilder();
        sb.append("@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .");
        sb.append("\n");
        sb.append("@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .");
        sb.append("\n");
        sb.append("@prefix foaf: <http://xmlns.com/foaf/0.1/> .");
        sb.append("\n");
        sb.append("@prefix dcterms: <http://purl.org/dc/terms/> .");
        sb.append("\n");
        sb.append("@prefix void: <http://rdfs.org/ns/void#> .");
        sb.append("\n");
        sb.append("@prefix voidGen: <https://www.institute.example/sites/btc2010/voidGen#> .");
        sb.append("\n");
        return sb.toString();
    }
}
