package de.telsavio.fgis.voidgen.hadoop.config;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Custom SAX document handler.
 */
public class XMLConfigurationHandler extends DefaultHandler
implements Iterable<Property> {
    
    /**
     * Properties.
     */
    private List<Property> properties;

    /**
     * Property acutally processed.
     */
    private Property property;
    
    /**
     * Simulation of the current state.
     */
    private Stack<String> stack;

    /**
     * Whether the current element has already received text: the parser may deliver one text in
     * several chunks, and later chunks extend it.
     */
    private boolean continued;
    
    /**
     * Constructor.
     */
    public XMLConfigurationHandler() {
        // A linked list keeps properties in document order, which is the order the iterator
        // returns.
        this.properties = new LinkedList<Property>();
        this.stack = new Stack<String>();
    }
    
    @Override
    public Iterator<Property> iterator() {
        return this.properties.iterator();
    }
    
    /**
     * Stores the text content according to the current element.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // The top of the stack is the innermost open element, which decides where the text goes.
        if (stack.peek().equalsIgnoreCase("name")) {
            property.setName((continued ? property.getName() : "") + new String(ch, start, length));
        }
        // multi value support
        if (stack.peek().equalsIgnoreCase("value")) {
            // A later chunk of the same value element extends the value it began.
            if (continued) {
                property.setValue(property.getValue() + new String(ch, start, length));
            } else {
                // If addValue rejects the text with IllegalArgumentException, it is stored with
                // setValue instead.
                try {
                    property.addValue(new String(ch, start, length));
                } catch (IllegalArgumentException e) {
                    property.setValue(new String(ch, start, length));
                }
            }
        }
        if (stack.peek().equalsIgnoreCase("description")) {
            property.setDescription((continued ? property.getDescription() : "")
                    + new String(ch, start, length));
        }
        continued = true;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Every element is pushed, not just known ones, so the stack top always matches the
        // element whose text follows.
        stack.push(qName);
        continued = false;
        if (qName.equalsIgnoreCase("property")) {
            this.property = new Property();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String s = stack.pop();
        // A mismatched closing tag is only reported; parsing goes on.
        if (!s.equals(qName)) {
            System.err.println("Error while parsing XML document. ");
        }
        if (qName.equalsIgnoreCase("property")) {
            // A property is added only once its closing tag is reached.
            properties.add(property);
            property = null;
        }
    }
    
}
