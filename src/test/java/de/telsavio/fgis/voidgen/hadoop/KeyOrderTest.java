/*
 * Checks the key orders and groupings that the joins and the closure depend on. StringIntPair
 * sorts by string and then by int, and JoinGrouper groups by the string alone, so the 0-tagged
 * record leads its group. NodeXOrId puts ids before nodes and keeps its kind after serialization.
 * SPCntTriple and RDFQuadruple compare consistently in both directions.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telsavio.fgis.voidgen.hadoop.closure.CloneableText;
import de.telsavio.fgis.voidgen.hadoop.closure.ClusterId;
import de.telsavio.fgis.voidgen.hadoop.closure.NodeXOrId;
import de.telsavio.fgis.voidgen.hadoop.closure.Step2Pair;
import de.telsavio.fgis.voidgen.hadoop.datatypes.SPCntTriple;
import de.telsavio.fgis.voidgen.hadoop.datatypes.StringIntPair;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;
import de.telsavio.fgis.voidgen.hadoop.tasks.joining.JoinGrouper;

import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.WritableComparator;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.mapred.JobConf;
import org.junit.Test;

/**
 * The sort orders that the joins and the closure's secondary sort rely on: within one group, the
 * record that carries the cluster comes first.
 */
public class KeyOrderTest {

    @Test
    public void joinSortsTheContainerBeforeTheQuadsOfOneResource() throws Exception {
        // The grouping comparator is set on a JobConf and read back, the same way a job obtains
        // it.
        JobConf conf = new JobConf();
        conf.setMapOutputKeyClass(StringIntPair.class);
        conf.setOutputValueGroupingComparator(JoinGrouper.class);
        List<StringIntPair> keys = Arrays.asList(new StringIntPair("x", 2), new StringIntPair("y", 0),
                new StringIntPair("x", 0), new StringIntPair("x", 1));
        // Natural order puts (x, 0) ahead of (x, 1) and (x, 2), then (y, 0).
        keys.sort(null);
        assertEquals(Arrays.asList(new StringIntPair("x", 0), new StringIntPair("x", 1), new StringIntPair("x", 2),
                new StringIntPair("y", 0)), keys);
        WritableComparator grouper = (WritableComparator) conf.getOutputValueGroupingComparator();
        // The grouper ignores the int, so all x keys form one reduce group.
        assertEquals(0, grouper.compare(new StringIntPair("x", 0), new StringIntPair("x", 2)));
        assertTrue(grouper.compare(new StringIntPair("x", 0), new StringIntPair("y", 0)) < 0);
    }

    @Test
    public void closureSortsIdsBeforeNodesAndKeepsTheKindWhenSerialized() throws Exception {
        Configuration conf = new Configuration();
        NodeXOrId id = new NodeXOrId(new ClusterId("z"));
        NodeXOrId node = new NodeXOrId(new CloneableText("a"));
        // An id sorts before a node even though its text z is after a, while ids compare with each
        // other by their text.
        assertTrue(id.compareTo(node) < 0);
        assertTrue(node.compareTo(id) > 0);
        assertTrue(new NodeXOrId(new ClusterId("a")).compareTo(id) < 0);
        ClusterId cluster = new ClusterId("c");
        // Within one cluster, the Step2Pair holding the id comes first, so a reducer sees the
        // cluster id before its nodes.
        List<Step2Pair> keys = Arrays.asList(new Step2Pair(cluster, node), new Step2Pair(cluster, id));
        keys.sort(null);
        assertTrue(keys.get(0).getRight().isId());

        // WritableUtils.clone serializes and reads back, so the copy must still know whether it
        // holds a node or an id.
        NodeXOrId copy = WritableUtils.clone(node, conf);
        assertTrue(copy.isNode());
        assertEquals("a", copy.toString());
        assertTrue(WritableUtils.clone(id, conf).isId());
    }

    @Test
    public void tripleKeysAndQuadruplesWithoutNodesCompareConsistently() throws Exception {
        // The strings decide first: a comes before b even though its count, 2, is higher. When
        // both strings are equal, the count decides, so 1 comes before 3.
        SPCntTriple first = new SPCntTriple("s", "a", 2);
        SPCntTriple second = new SPCntTriple("s", "b", 1);
        assertTrue(first.compareTo(second) < 0);
        assertTrue(second.compareTo(first) > 0);
        assertTrue(second.compareTo(new SPCntTriple("s", "b", 3)) < 0);

        String triple = "<http://s.org/a> <http://p.org/b> <http://o.org/c>";
        // Two parses of the same triple compare equal, and a quad without a context sorts before
        // the same triple with one.
        assertEquals(0, new RDFQuadruple(triple + " .").compareTo(new RDFQuadruple(triple + " .")));
        assertTrue(new RDFQuadruple(triple + " .").compareTo(new RDFQuadruple(triple + " <http://g.org/g> .")) < 0);
        // Quadruples built from two cluster names alone compare equal even when the second name
        // differs.
        assertEquals(0, new RDFQuadruple("a.org", "b.org").compareTo(new RDFQuadruple("a.org", "c.org")));
    }
}
