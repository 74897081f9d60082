/*
 * Checks DanchelParser and RDFQuadruple on single input lines: how literals keep their value,
 * language and datatype, how a triple differs from a quad, which ParseException messages bad lines
 * produce, and what RDFQuadruple.main prints. Each parse call returns the parsed nodes as an
 * array, and index 2 is always the object. The main test uses LocalHadoop.printed to capture
 * standard output while still echoing it to the console.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telsavio.fgis.voidgen.hadoop.parsing.DanchelLiteral;
import de.telsavio.fgis.voidgen.hadoop.parsing.DanchelNode;
import de.telsavio.fgis.voidgen.hadoop.parsing.DanchelParser;
import de.telsavio.fgis.voidgen.hadoop.parsing.RDFQuadruple;

import java.text.ParseException;

import org.junit.Test;

/**
 * The N-Quads parser that every task reads its input with.
 */
public class ParsingTest {

    private final DanchelParser parser = new DanchelParser();

    @Test
    public void literalsKeepLanguageDatatypeAndEscapedQuotes() throws Exception {
        // A literal with a language tag keeps the tag without its "@" and reports the plain
        // datatype "String".
        DanchelLiteral tagged = (DanchelLiteral) parser.parse("<http://s.org/a> <http://p.org/name> \"Bob\"@en .")[2];
        assertEquals("Bob", tagged.getValue());
        assertEquals("en", tagged.getLanguage());
        assertEquals("String", tagged.getDatatype());

        // This line has a fourth element, the graph. The datatype is kept with its angle brackets,
        // and the literal reports no language.
        DanchelLiteral typed = (DanchelLiteral) parser.parse(
                "<http://s.org/a> <http://p.org/age> \"34\"^^<http://www.w3.org/2001/XMLSchema#integer> <http://g.org/> .")[2];
        assertEquals("34", typed.getValue());
        assertEquals("<http://www.w3.org/2001/XMLSchema#integer>", typed.getDatatype());
        assertEquals("", typed.getLanguage());

        // The escaped quotes and the " ." inside the literal do not end it. getCompleteStringValue
        // keeps the backslashes as written.
        DanchelNode escaped = parser.parse("<http://s.org/a> <http://p.org/t> \"say \\\"hi\\\" .\" .")[2];
        assertEquals("say \\\"hi\\\" .", escaped.getCompleteStringValue());
    }

    @Test
    public void triplesGetNoContextAndQuadsKeepIt() throws Exception {
        // With no fourth element the context is null. getClusterIdentifier(true) then answers
        // "namenode".
        RDFQuadruple triple = new RDFQuadruple("_:b1 <http://p.org/knows> <http://s.org/a> .");
        assertTrue(triple.subjectIsBlankNode());
        assertEquals("_:b1", triple.getSubject());
        assertFalse(triple.contextIsSet());
        assertNull(triple.getContext());
        assertEquals("namenode", triple.getClusterIdentifier(true));

        RDFQuadruple quad = new RDFQuadruple("<http://s.org/x/a> <http://p.org/knows> _:b1 <http://g.org/1> .");
        assertTrue(quad.contextIsSet());
        assertEquals("g.org", quad.getContextNamespace());
        assertEquals("s.org", quad.getSubjectNamespace());
        assertEquals("a", quad.getSubjectValue());
        assertTrue(quad.objectIsBlankNode());
        assertFalse(quad.subjectAndObjectAreUrls());
    }

    /**
     * Passes only when parse throws a ParseException whose message starts with the given prefix.
     * fail(line) names the line that was accepted.
     */
    private void assertRejected(String line, String message) throws Exception {
        try {
            parser.parse(line);
            fail(line);
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void linesWithoutDelimiterOrWithTooFewElementsAreRejected() throws Exception {
        // The first line lacks the final "." delimiter, the second has only two elements before
        // it, and the third has a quote that is never closed.
        assertRejected("<http://s.org/a> <http://p.org/b> <http://o.org/c>", "Valid delimiters are");
        assertRejected("<http://s.org/a> <http://p.org/b> .", "Invalid number of elements parsed: 2");
        assertRejected("<http://s.org/a> <http://p.org/b> \"open .", "End of line reached before literal finished");
    }

    @Test
    public void mainPrintsThePartsOfItsSample() throws Exception {
        String printed = LocalHadoop.printed(() -> RDFQuadruple.main(new String[0]));
        assertTrue(printed.contains("Subject:\t\t_:abcdefg"));
        assertTrue(printed.contains("Predicate namespace:\twww.aktors.org"));
        assertTrue(printed.contains("Object is literal:\ttrue"));
        assertTrue(printed.contains("Context value:\t\tresource-CS244056"));
    }
}
