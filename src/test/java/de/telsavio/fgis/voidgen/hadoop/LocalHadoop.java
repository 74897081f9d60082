package de.telsavio.fgis.voidgen.hadoop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;
import org.apache.hadoop.util.ToolRunner;

/**
 * Test helper: runs Start in Hadoop's local mode the way its main does, and reads task outputs.
 */
final class LocalHadoop {
    static final String P = "de.telsavio.fgis.voidgen.hadoop.";
    static final String T = P + "tasks.";

    private LocalHadoop() {
    }

    /** Runs Start with the given generic options and returns what it printed. */
    static String start(String... args) throws Exception {
        return printed(() -> ToolRunner.run(new Configuration(), new Start(), args));
    }

    interface Action {
        void run() throws Exception;
    }

    static String printed(Action action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        original.print(bytes.toString("UTF-8"));
        return bytes.toString("UTF-8");
    }

    /** All records of the part files in a folder, as (key, value) copies. */
    static List<Writable[]> records(File dir) throws IOException {
        Configuration conf = new Configuration();
        List<Writable[]> result = new ArrayList<>();
        for (File part : parts(dir)) {
            try (SequenceFile.Reader reader = new SequenceFile.Reader(conf,
                    SequenceFile.Reader.file(new Path(part.getAbsolutePath())))) {
                Writable key = (Writable) ReflectionUtils.newInstance(reader.getKeyClass(), conf);
                Writable value = (Writable) ReflectionUtils.newInstance(reader.getValueClass(), conf);
                while (reader.next(key, value)) {
                    result.add(new Writable[] {WritableUtils.clone(key, conf), WritableUtils.clone(value, conf)});
                }
            }
        }
        return result;
    }

    /** The records of a folder as "key TAB value" lines, sorted. */
    static List<String> lines(File dir) throws IOException {
        List<String> result = new ArrayList<>();
        for (Writable[] record : records(dir)) {
            result.add(record[0] + "\t" + record[1]);
        }
        result.sort(null);
        return result;
    }

    /** The records of a folder by the text of their keys. */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> byKey(File dir) throws IOException {
        Map<String, V> result = new TreeMap<>();
        for (Writable[] record : records(dir)) {
            result.put(record[0].toString(), (V) record[1]);
        }
        return result;
    }

    /** The lines of the text part files in a folder, sorted. */
    static List<String> textLines(File dir) throws IOException {
        List<String> result = new ArrayList<>();
        for (File part : parts(dir)) {
            result.addAll(Files.readAllLines(part.toPath()));
        }
        result.sort(null);
        return result;
    }

    private static List<File> parts(File dir) {
        List<File> result = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.getName().startsWith("part-")) {
                result.add(file);
            }
        }
        result.sort(null);
        return result;
    }
}
