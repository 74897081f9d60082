/*
 * Runs clusterings and k-similarity one task at a time through Start on a local Hadoop setup. Each
 * test passes the task's keys as -D options via start and reads the outputs back as records or
 * text lines. Records of (cluster, member) are folded into sets of members, so assertions ignore
 * cluster names and output order. Several tests also check that temporary or closure folders are
 * gone after a run.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static de.telsavio.fgis.voidgen.hadoop.LocalHadoop.P;
import static de.telsavio.fgis.voidgen.hadoop.LocalHadoop.T;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telsavio.fgis.voidgen.hadoop.closure.CloneableText;
import de.telsavio.fgis.voidgen.hadoop.closure.NodeXOrId;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Writable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The clusterings that the example pipeline does not run, and k-similarity, each started by Start.
 */
public class ClusteringTest {

    /**
     * An absolute path to the example N-Quads file, shared by the tests that use the example data.
     */
    private static final String DATA = new File("example/data.nq").getAbsolutePath();

    /**
     * Non-static, so every test method gets a fresh folder that is deleted afterwards and outputs
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File out(String name) {
        return new File(folder.getRoot(), name);
    }

    /** Starts one task with its keys, given as suffix, value, suffix, value... */
    private String start(String task, String... keys) throws Exception {
        // Start.tasks names only the single task to run.
        List<String> args = new ArrayList<>(Arrays.asList("-D", P + "Start.tasks=" + task));
        for (int i = 0; i < keys.length; i += 2) {
            // A key without a dot is a short name and gets the task prefix, so input_paths for
            // task X becomes X.input_paths. A key that already has a dot, such as a reducer's own
            // setting, passes through unchanged. keys must have an even length, because keys[i +
            // 1] is read for every i.
            String key = keys[i].contains(".") ? keys[i] : task + "." + keys[i];
            args.addAll(Arrays.asList("-D", key + "=" + keys[i + 1]));
        }
        String printed = LocalHadoop.start(args.toArray(new String[0]));
        // The printed output doubles as the assertion message, so a failing run shows everything
        // Start printed.
        assertTrue(printed, printed.contains("Task " + task + " successful."));
        return printed;
    }

    /** Members of each cluster of (cluster, member) records. */
    private static Collection<Set<String>> clusters(List<Writable[]> records) {
        // TreeSet members make each cluster's set compare by content. The returned HashSet drops
        // the cluster names, so two clusters with identical members would collapse into one entry.
        Map<String, Set<String>> clusters = new TreeMap<>();
        for (Writable[] record : records) {
            clusters.computeIfAbsent(record[0].toString(), k -> new TreeSet<>()).add(record[1].toString());
        }
        return new HashSet<>(clusters.values());
    }

    private static Set<String> set(String... members) {
        return new TreeSet<>(Arrays.asList(members));
    }

    private Collection<Set<String>> connectionClusters(String input, String filter) throws Exception {
        // Runs connection-based clustering on input, keeping only the links accepted by the
        // parsing class named filter. The closure and cluster folders are named after filter, so
        // two calls in one test do not overwrite each other.
        String task = T + "ClusteringConnectionBased";
        start(task, "input_paths", input, "closure_output_path", out(filter + "-closure").getPath(),
                "closure_mapper", T + "clustering2.ClosureStep1RDFInputMapper",
                "input_format", "org.apache.hadoop.mapreduce.lib.input.TextInputFormat",
                "cluster_output_path", out(filter).getPath(), "data_filter", P + "parsing." + filter);
        // The closure's intermediate folder must be deleted once the task ends.
        assertFalse(out(filter + "-closure").exists());
        return clusters(LocalHadoop.records(out(filter)));
    }

    @Test
    public void connectionClusteringFindsConnectedComponentsOfFilteredLinks() throws Exception {
        // every link between two URIs: all five resources hang together
        assertEquals(new HashSet<>(Arrays.asList(set("http://a.org/alice", "http://a.org/bob",
                "http://b.org/people/alice", "http://b.org/people/carol", "http://xmlns.com/foaf/0.1/Person"))),
                connectionClusters(DATA, "NoFilter"));
        // owl:sameAs links only
        assertEquals(new HashSet<>(Arrays.asList(set("http://a.org/alice", "http://b.org/people/alice"))),
                connectionClusters(DATA, "SameAsFilter"));
    }

    @Test
    public void connectionClusteringJoinsTwoClustersByALaterLink() throws Exception {
        // The first two quads form the separate pairs a-b and c-d. Only the third quad links a to
        // c, so a single cluster of all four appears only if existing clusters are merged.
        String data = "<http://a.org/a> <http://p.org/p> <http://a.org/b> <http://g.org/g> .\n"
                + "<http://c.org/c> <http://p.org/p> <http://c.org/d> <http://g.org/g> .\n"
                + "<http://a.org/a> <http://p.org/p> <http://c.org/c> <http://g.org/g> .\n";
        Files.write(out("joined.nq").toPath(), data.getBytes("UTF-8"));
        assertEquals(new HashSet<>(Arrays.asList(set("http://a.org/a", "http://a.org/b", "http://c.org/c",
                "http://c.org/d"))), connectionClusters(out("joined.nq").getPath(), "NoFilter"));
    }

    @Test
    public void closureMergesChainsOverSeveralIterations() throws Exception {
        // Node pairs are written directly as a SequenceFile with CloneableText keys and values,
        // the form Step1Mapper reads here through SequenceFileInputFormat.
        Configuration conf = new Configuration();
        Path input = new Path(out("pairs").getPath());
        try (SequenceFile.Writer writer = SequenceFile.createWriter(conf, SequenceFile.Writer.file(input),
                SequenceFile.Writer.keyClass(CloneableText.class),
                SequenceFile.Writer.valueClass(CloneableText.class))) {
            // The chain a-b-c-d-e and the separate pair x-y should end as exactly two clusters.
            for (String pair : new String[] {"a b", "b c", "c d", "d e", "x y"}) {
                String[] nodes = pair.split(" ");
                writer.append(new CloneableText(nodes[0]), new CloneableText(nodes[1]));
            }
        }
        String task = P + "closure.ClosureDriver";
        String printed = start(task, "input_paths", input.toString(), "output_path", out("closure").getPath(),
                "closure_mapper", P + "closure.Step1Mapper",
                "input_format", "org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat");
        // a chain of four links needs more than two merging iterations
        assertTrue(printed.split("Counter = ").length - 1 > 3);
        // only the last iteration's folder is left
        File[] iterations = out("closure").listFiles();
        // Exactly one folder must remain, so its records are the final clustering.
        assertEquals(1, iterations.length);
        List<Writable[]> nodes = new ArrayList<>();
        for (Writable[] record : LocalHadoop.records(iterations[0])) {
            // Records whose value is a cluster id rather than a node are skipped, leaving only
            // (cluster, node) memberships for clusters().
            if (((NodeXOrId) record[1]).isNode()) {
                nodes.add(record);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(set("a", "b", "c", "d", "e"), set("x", "y"))), clusters(nodes));
    }

    @Test
    public void typeClusteringPicksTheTypeNearestTheDesiredSizeAboveTheThreshold() throws Exception {
        // a, b and c are typed Person, a and b Group, and a alone Admin, giving Person three
        // members, Group two and Admin one. The expected lines put a and b under Group and c under
        // Person, so each resource is listed once, under one selected type.
        String type = " <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ";
        StringBuilder data = new StringBuilder();
        for (String quad : new String[] {"a Person", "b Person", "c Person", "a Admin", "a Group", "b Group"}) {
            String[] parts = quad.split(" ");
            data.append("<http://x.org/").append(parts[0]).append('>').append(type)
                    .append("<http://x.org/").append(parts[1]).append("> <http://x.org/g> .\n");
        }
        Files.write(out("types.nq").toPath(), data.toString().getBytes("UTF-8"));
        String task = T + "DistinctClustering";
        // The threshold and desired size keys already contain dots, so start passes them
        // unprefixed.
        start(task, "input_paths", out("types.nq").getPath(), "temporary_path", out("tmp").getPath(),
                "output_path", out("types").getPath(),
                T + "distinctclustering.TypeStatisticsReducer.threshold", "2",
                T + "distinctclustering.TypeSelectionReducer.desired_cluster_size", "1");
        // Admin (1 member) is below the threshold; Group (2) is nearer to 1 than Person (3)
        assertEquals(Arrays.asList("http://x.org/Group\thttp://x.org/a", "http://x.org/Group\thttp://x.org/b",
                "http://x.org/Person\thttp://x.org/c"), LocalHadoop.lines(out("types")));
        // The temporary folder must be removed after the task.
        assertFalse(out("tmp").exists());
    }

    @Test
    public void kSimilarityCountsSharedPredicateObjectPairs() throws Exception {
        String task = T + "KSimilarity";
        // Runs k-similarity over the example data, with its temporary folder inside this test's
        // own folder.
        start(task, "input_paths", DATA, "temporary_path", out("tmp").getPath(), "output_path", out("ks").getPath());
        // Each entry is written as "subject, context". An output line is the bracketed pair of two
        // entries, a tab, and the number of predicate/object pairs they share.
        String a = "http://a.org/alice, http://a.org/graph";
        String b = "http://a.org/bob, http://a.org/graph";
        String c = "http://b.org/people/carol, http://b.org/graph";
        // the three typed as foaf:Person share one predicate/object pair, in both orders
        assertEquals(Arrays.asList("[" + a + ", " + b + "]\t1", "[" + a + ", " + c + "]\t1",
                "[" + b + ", " + a + "]\t1", "[" + b + ", " + c + "]\t1", "[" + c + ", " + a + "]\t1",
                "[" + c + ", " + b + "]\t1"), LocalHadoop.lines(out("ks")));
    }
}
