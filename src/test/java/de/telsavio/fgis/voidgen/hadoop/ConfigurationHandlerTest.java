/*
 * Checks that XMLConfigurationHandler, fed by the JDK SAX parser, yields properties in document
 * order and resolves entities in names, values and descriptions. It also checks that repeated
 * value elements are joined with commas, and that ArgumentPrinter prints a header, each argument
 * on its own line, and then a blank line.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telsavio.fgis.voidgen.hadoop.config.Property;
import de.telsavio.fgis.voidgen.hadoop.config.XMLConfigurationHandler;
import de.telsavio.fgis.voidgen.hadoop.tests.ArgumentPrinter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * The SAX handler for property files, and the argument printer.
 */
public class ConfigurationHandlerTest {

    @Test
    public void handlerReadsPropertiesInDocumentOrderWithMultipleAndChunkedValues() throws Exception {
        // The first property has an escaped ampersand in both name and description. The second has
        // two value elements and no description, so its value must come out as x&z,y and its
        // description stays null. A SAX parser may deliver text around an entity in several
        // chunks, and these must be joined before an element ends.
        String xml = "<configuration>\n"
                + "  <property><name>b&amp;first</name><value>1</value><description>one &amp; only</description></property>\n"
                + "  <property><name>a.second</name><value>x&amp;z</value><value>y</value></property>\n"
                + "</configuration>";
        XMLConfigurationHandler handler = new XMLConfigurationHandler();
        // parse drives the handler's callbacks; forEach is called only after parsing completes.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        List<Property> properties = new ArrayList<>();
        handler.forEach(properties::add);
        assertEquals(2, properties.size());
        assertEquals("b&first", properties.get(0).getName());
        assertEquals("1", properties.get(0).getValue());
        assertEquals("one & only", properties.get(0).getDescription());
        assertEquals("a.second", properties.get(1).getName());
        assertEquals("x&z,y", properties.get(1).getValue());
        assertNull(properties.get(1).getDescription());
    }

    @Test
    public void argumentPrinterPrintsEachArgumentOnItsOwnLine() throws Exception {
        // The argument "a b.xml" contains a space but must still stay on one line.
        String printed = LocalHadoop.printed(() -> new ArgumentPrinter(new String[] {"-conf", "a b.xml"}));
        String nl = System.lineSeparator();
        // Output ends with an empty line after the last argument.
        assertEquals("Arguments:" + nl + "-conf" + nl + "a b.xml" + nl + nl, printed);
    }
}
