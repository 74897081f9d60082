/*
 * Runs the example configuration once for the whole class, rewriting every property that points
 * into example/output so that all outputs land in a class-wide temporary folder, and keeps what
 * Start printed. Each test reads one task's output back, as UTF records, text lines, sequence-file
 * records or Description maps keyed by cluster, and checks it against the example data. A few
 * tests start extra single-task runs with changed settings that read earlier outputs from the same
 * folder, so they depend on the run in runExample having completed.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static de.telsavio.fgis.voidgen.hadoop.LocalHadoop.T;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Writable;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the README's example (example/voidgen.xml on example/data.nq) once, with its outputs moved
 * to a temporary folder, and checks what each of its ten tasks wrote.
 */
public class ExamplePipelineTest {

    /**
     * A static ClassRule folder persists across all tests in the class, matching the single
     * pipeline run.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File out;
    private static String printed;

    @BeforeClass
    public static void runExample() throws Exception {
        out = new File(folder.getRoot(), "output");
        // Configuration(false) loads no Hadoop default resources, so iterating it yields only the
        // properties from the example file.
        Configuration example = new Configuration(false);
        example.addResource(new Path("example/voidgen.xml"));
        List<String> args = new ArrayList<>(Arrays.asList("-conf", "example/voidgen.xml"));
        for (Map.Entry<String, String> property : example) {
            String value = property.getValue();
            // Only output locations are rewritten. The ${user.dir} form is replaced first;
            // replacing plain example/output first would leave "${user.dir}/" in front of the new
            // path.
            if (value.contains("example/output")) {
                value = value.replace("${user.dir}/example/output", out.getPath())
                        .replace("example/output", out.getPath());
                // Each rewritten property is passed as a -D option alongside -conf, with the same
                // key and the new value.
                args.addAll(Arrays.asList("-D", property.getKey() + "=" + value));
            }
        }
        printed = LocalHadoop.start(args.toArray(new String[0]));
    }

    private static File out(String name) {
        return new File(out, name);
    }

    @Test
    public void everyTaskSucceeds() {
        // The ten tasks of the example, each of which must print its own success line.
        for (String task : new String[] {"InputStatistics", "VocabularyDetection", "ClusteringUriBased",
                "ClusterSizeDriver", "ClusterQuadrupleJoin", "ClusterDescription", "ClusterPatterns",
                "LinkSetDetection", "DataSetDescription", "ToVoid"}) {
            assertTrue(task, printed.contains("Task " + T + task + " successful."));
        }
    }

    /**
     * The statistics files hold a series of writeUTF records, so records are read until readUTF
     * throws EOFException, which returns the list collected so far.
     */
    private static List<String> utfLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                lines.add(in.readUTF());
            }
        } catch (EOFException end) {
            return lines;
        }
    }

    @Test
    public void inputStatisticsCountsDistinctTokensAndFailedLines() throws IOException {
        String nl = System.lineSeparator();
        // Expected counts for the example: twelve quads parsed and one line failed, with
        // resources, subjects, predicates, objects and contexts each counted once per distinct
        // token.
        List<String> expected = Arrays.asList("#quadruples\t\t12" + nl, "#resources\t17" + nl,
                "#subjects\t\t5" + nl, "#predicates\t5" + nl, "#objects\t\t10" + nl, "#contexts\t2" + nl,
                "#errors\t1" + nl);
        assertEquals(expected, utfLines(out("statistics")));
        assertEquals(expected, utfLines(out("statistics-s3")));
        // The same statistics are also printed to the console.
        assertTrue(printed.contains("#quadruples\t\t12" + nl + "#resources\t17"));
        // The statistics task's temporary folder must be removed.
        assertFalse(out("statistics-tmp").exists());
    }

    @Test
    public void vocabularyDetectionCountsPredicateNamespaces() throws IOException {
        // The four plus eight uses add up to the twelve parsed quads, so each quad is counted once
        // under its predicate's host.
        assertEquals(Arrays.asList("www.w3.org\t4", "xmlns.com\t8"), LocalHadoop.textLines(out("vocabularies")));
    }

    @Test
    public void uriClusteringGroupsSubjectsAndObjectsByHost() throws IOException {
        // Each URI subject or object is listed under the cluster named after its host, one
        // "cluster, tab, member" line each.
        assertEquals(Arrays.asList("a.org\thttp://a.org/alice", "a.org\thttp://a.org/bob",
                "b.org\thttp://b.org/people/alice", "b.org\thttp://b.org/people/carol",
                "xmlns.com\thttp://xmlns.com/foaf/0.1/Person"), LocalHadoop.lines(out("clusters")));
    }

    @Test
    public void clusterSizesCountMembers() throws IOException {
        // Each cluster's size is its number of distinct members from the clusters output.
        assertEquals(Arrays.asList("a.org\t2", "b.org\t2", "xmlns.com\t1"), LocalHadoop.lines(out("cluster-sizes")));
    }

    @Test
    public void joinGivesLinkQuadsTheirSubjectAndObjectCluster() throws IOException {
        List<String> joined = new ArrayList<>();
        // Each record key is a quad carrying the clusters of its subject and its object.
        for (Writable[] record : LocalHadoop.records(out("joined"))) {
            RDFQuadruple quad = (RDFQuadruple) record[0];
            joined.add(quad.getSubject() + " " + quad.getSubjectCluster() + " " + quad.getObjectCluster());
            // The sameAs quad must keep its object URI unchanged through the join.
            if (quad.getPredicate().endsWith("#sameAs")) {
                assertEquals("http://b.org/people/alice", quad.getObject());
            }
        }
        // Sorting removes any dependence on record order in the output files.
        joined.sort(null);
        // literal and blank-node objects, and the blank-node subject, are not joined
        assertEquals(Arrays.asList("http://a.org/alice a.org a.org", "http://a.org/alice a.org b.org",
                "http://a.org/alice a.org xmlns.com", "http://a.org/bob a.org xmlns.com",
                "http://b.org/people/alice b.org b.org", "http://b.org/people/carol b.org a.org",
                "http://b.org/people/carol b.org xmlns.com"), joined);
        // The join's temporary folder must be removed.
        assertFalse(out("join-tmp").exists());
    }

    @Test
    public void descriptionsHoldExampleEntityAndSignificantPredicates() throws IOException {
        // Only two clusters get a description; the cluster that occurs only as an object has none.
        Map<String, Description> descriptions = LocalHadoop.byKey(out("descriptions"));
        assertEquals(new HashSet<>(Arrays.asList("a.org", "b.org")), descriptions.keySet());
        Description a = descriptions.get("a.org");
        assertEquals("http://a.org/alice", a.get(Description.EXAMPLE_ENTITY));
        assertEquals(new HashSet<>(Arrays.asList("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
                "http://www.w3.org/2002/07/owl#sameAs", "http://xmlns.com/foaf/0.1/knows")),
                new HashSet<>(Arrays.asList(a.getStrings(Description.SIGNIFICANT_PREDICATE))));
    }

    @Test
    public void descriptionsKeepTheMostUsedPredicatesUpToTheLimit() throws Exception {
        // predicate p<k> links k subjects of the one cluster p.org
        StringBuilder data = new StringBuilder();
        // Predicate pk is used by k quads on k different subjects, so p1 has one subject, p2 two
        // and p3 three. With max_predicates=2 only the two most used, p2 and p3, should remain.
        for (int k = 1; k <= 3; k++) {
            for (int i = 1; i <= k; i++) {
                data.append("<http://p.org/s").append(i).append("> <http://q.org/p").append(k)
                        .append("> <http://p.org/s").append(i + 1).append("> <http://p.org/g> .\n");
            }
        }
        Files.write(out("top.nq").toPath(), data.toString().getBytes("UTF-8"));
        // Runs clustering, join and description in sequence on the new file, each task reading the
        // previous task's output folder.
        LocalHadoop.start("-D", LocalHadoop.P + "Start.tasks=" + T + "ClusteringUriBased," + T
                + "ClusterQuadrupleJoin," + T + "ClusterDescription",
                "-D", T + "ClusteringUriBased.input_paths=" + out("top.nq"),
                "-D", T + "ClusteringUriBased.output_path=" + out("top-clusters"),
                "-D", T + "ClusterQuadrupleJoin.rdf_input_paths=" + out("top.nq"),
                "-D", T + "ClusterQuadrupleJoin.cluster_input_paths=" + out("top-clusters"),
                "-D", T + "ClusterQuadrupleJoin.temporary_path=" + out("top-join-tmp"),
                "-D", T + "ClusterQuadrupleJoin.output_path=" + out("top-joined"),
                "-D", T + "ClusterDescription.input_paths=" + out("top-joined"),
                "-D", T + "ClusterDescription.temporary_path=" + out("top-tmp"),
                "-D", T + "ClusterDescription.output_path=" + out("top"),
                "-D", T + "clusterinformation.ClusterInfoStep2Reducer.max_predicates=2");
        Description p = LocalHadoop.<Description>byKey(out("top")).get("p.org");
        assertEquals(new HashSet<>(Arrays.asList("http://q.org/p2", "http://q.org/p3")),
                new HashSet<>(Arrays.asList(p.getStrings(Description.SIGNIFICANT_PREDICATE))));
    }

    @Test
    public void patternsJoinUrlPartsWithAlternatives() throws IOException {
        Map<String, Description> patterns = LocalHadoop.byKey(out("patterns"));
        // The differing path parts are joined into one group of alternatives, in either order. The
        // regex escapes the parentheses and the bar because the pattern contains them literally. A
        // one-member cluster keeps its URI as the whole pattern.
        assertTrue(patterns.get("a.org").get(Description.ENTITY_PATTERN)
                .matches("http://a\\.org/\\((bob\\|alice|alice\\|bob)\\)"));
        assertEquals("http://xmlns.com/foaf/0.1/Person", patterns.get("xmlns.com").get(Description.ENTITY_PATTERN));
    }

    @Test
    public void patternsUseWildcardPastTheAlternativesLimit() throws Exception {
        String prefix = T + "ClusterPatterns.";
        // With alternatives=1, a cluster whose members have two different last segments exceeds
        // the limit, so that segment becomes *. The second cluster keeps its shared people/
        // segment.
        LocalHadoop.start("-D", LocalHadoop.P + "Start.tasks=" + T + "ClusterPatterns",
                "-D", prefix + "input_paths=" + out("joined"),
                "-D", prefix + "temporary_path=" + out("wildcard-tmp"),
                "-D", prefix + "output_path=" + out("wildcard"),
                "-D", T + "clusterinformation.ClusterInfoPatternStep1Reducer.alternatives=1");
        Map<String, Description> patterns = LocalHadoop.byKey(out("wildcard"));
        assertEquals("http://a.org/*", patterns.get("a.org").get(Description.ENTITY_PATTERN));
        assertEquals("http://b.org/people/*", patterns.get("b.org").get(Description.ENTITY_PATTERN));
    }

    @Test
    public void linkSetsCountLinksBetweenDifferentClusters() throws IOException {
        // Only joined quads whose subject and object clusters differ are counted, one direction
        // per line. The same-cluster quads from the join output are left out.
        assertEquals(Arrays.asList("[a.org; b.org]\t1", "[a.org; xmlns.com]\t2", "[b.org; a.org]\t1",
                "[b.org; xmlns.com]\t1"), LocalHadoop.textLines(out("linksets")));
    }

    @Test
    public void dataSetDescriptionMergesAllInputsAndExtraProperty() throws IOException {
        // Merges cluster sizes, descriptions, patterns and a dataDump value taken from the
        // configuration into one Description per cluster.
        Map<String, Description> merged = LocalHadoop.byKey(out("dataset"));
        Description a = merged.get("a.org");
        assertEquals("a.org", a.get(Description.ID));
        assertEquals("2", a.get(Description.SIZE));
        assertEquals("<http://a.org/dump.nq>", a.get("void:dataDump"));
        assertEquals("http://a.org/alice", a.get(Description.EXAMPLE_ENTITY));
        assertTrue(a.get(Description.ENTITY_PATTERN).startsWith("http://a.org/("));
        assertEquals(3, a.getStrings(Description.SIGNIFICANT_PREDICATE).length);
        Description xmlns = merged.get("xmlns.com");
        assertEquals("1", xmlns.get(Description.SIZE));
        // The object-only cluster gets a size but no significant predicates.
        assertNull(xmlns.get(Description.SIGNIFICANT_PREDICATE));
        assertFalse(out("dataset-tmp").exists());
    }

    @Test
    public void dataSetDescriptionFailsWhenTheAggregationJobFails() throws Exception {
        // Pointing the cluster descriptions at a plain text file must make the task report failure
        // with code 1.
        String prefix = T + "DataSetDescription.";
        // the N-Quads text file is no sequence file, so the aggregation job fails
        String printed = LocalHadoop.start("-D", LocalHadoop.P + "Start.tasks=" + T + "DataSetDescription",
                "-D", prefix + "cluster_size_paths=" + out("cluster-sizes"),
                "-D", prefix + "cluster_description_paths=example/data.nq",
                "-D", prefix + "temporary_path=" + out("failed-tmp"),
                "-D", prefix + "void_output_path=" + out("failed"));
        assertTrue(printed.contains("Task " + T + "DataSetDescription failed. Code: 1"));
    }

    @Test
    public void toVoidWritesOneDatasetPerDescribedClusterToEveryOutput() throws IOException {
        // The Turtle output begins with prefixes and holds one void:Dataset block per described
        // cluster, two in all. It must be byte-identical across the three outputs.
        String turtle = new String(Files.readAllBytes(out("void.ttl").toPath()), "UTF-8");
        assertTrue(turtle.startsWith("@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> ."));
        assertTrue(turtle.contains(":a.org rdf:type void:Dataset ;\n       voidGen:clusterSize 2 ;"));
        assertTrue(turtle.contains("       void:dataDump <http://a.org/dump.nq> ;"));
        assertTrue(turtle.contains(":b.org rdf:type void:Dataset ;"));
        // Splitting on the dataset marker yields one more piece than the number of occurrences.
        assertEquals(2, turtle.split("rdf:type void:Dataset").length - 1);
        assertTrue(turtle.endsWith(" .\n"));
        // xmlns.com only occurs as an object, so it has no significant predicates
        assertFalse(turtle.contains(":xmlns.com"));
        assertArrayEquals(turtle.getBytes("UTF-8"), Files.readAllBytes(out("void-hdfs.ttl").toPath()));
        assertArrayEquals(turtle.getBytes("UTF-8"), Files.readAllBytes(out("void-s3.ttl").toPath()));
    }
}
