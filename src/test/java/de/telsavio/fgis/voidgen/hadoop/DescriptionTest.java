/*
 * Checks the Description key/value record: how merge combines values, when toVoIDString produces
 * Turtle and when null, and how getFilteredConfiguration selects configuration keys and strips
 * their prefix.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telsavio.fgis.voidgen.hadoop.datatypes.Description;

import org.apache.hadoop.conf.Configuration;
import org.junit.Test;

/**
 * The merge and the Turtle form that DataSetDescription and ToVoid rest on.
 */
public class DescriptionTest {

    @Test
    public void mergeFillsEmptyValuesAndJoinsDifferentOnes() {
        // Trace: start with a=1 and empty=""; merging a=2 gives a=1,2, fills empty with x and adds
        // new=y. Merging a=1,2 again leaves a unchanged, merging new="" keeps y, and merging null
        // changes nothing.
        Description description = new Description("a", "1");
        description.set("empty", "");
        Description other = new Description("a", "2");
        other.set("empty", "x");
        other.set("new", "y");
        description.merge(other);
        description.merge(new Description("a", "1,2"));
        description.merge(new Description("new", ""));
        description.merge(null);
        assertEquals("1,2", description.get("a"));
        assertEquals("x", description.get("empty"));
        assertEquals("y", description.get("new"));
    }

    @Test
    public void voidStringNeedsAnIdentifierAndSignificantPredicates() {
        // A description without an ID gives null. An ID with a size but no significant predicate
        // still gives null. Once both are set, each comma-separated predicate becomes its own
        // statement, and only the last ends with a period.
        Description description = new Description(Description.SIGNIFICANT_PREDICATE, "p1");
        assertNull(description.toVoIDString());
        description = new Description(Description.ID, "c1");
        description.set(Description.SIZE, "3");
        assertNull(description.toVoIDString());
        description.set(Description.SIGNIFICANT_PREDICATE, "p1,p2");
        assertEquals(":c1 rdf:type void:Dataset ;\n"
                + "    voidGen:clusterSize 3 ;\n"
                + "    voidGen:significantPredicate p1 ;\n"
                + "    voidGen:significantPredicate p2 .", description.toVoIDString());
    }

    @Test
    public void filteredConfigurationKeepsMatchingKeysWithoutThePrefix() {
        Configuration conf = new Configuration(false);
        conf.set("x.void:triples", "5");
        conf.set("x.void:dataDump", "<d>");
        conf.set("y.void:triples", "6");
        // The pattern .*triples matches both triples keys. With x. as the third and fourth
        // arguments, only the x. key remains, renamed to void:triples with value 5. All-null
        // arguments give an empty configuration.
        Configuration filtered = Description.getFilteredConfiguration(conf, ".*triples", "x.", "x.");
        assertEquals(1, filtered.size());
        assertEquals("5", filtered.get("void:triples"));
        assertEquals(0, Description.getFilteredConfiguration(null, null, null, null).size());
    }
}
