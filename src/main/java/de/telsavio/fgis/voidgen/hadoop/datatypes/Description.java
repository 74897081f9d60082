package de.telsavio.fgis.voidgen.hadoop.datatypes;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;

/**
 * Description of an RDF Entity using VoID terminology.
 */
public class Description extends Configuration {

    public static final String ID = "voidGen:clusterIdentifier";

    public static final String SIZE = "voidGen:clusterSize";

    public static final String ENTITY_PATTERN = "voidGen:entitiyPattern";
    
    public static final String EXAMPLE_ENTITY = "voidGen:exampleEntity";

    public static final String SIGNIFICANT_PREDICATE = "voidGen:significantPredicate";

    /**
     * Default constructor.
     * 
     * Don't load default resources.
     */
    public Description() {
        // false skips the default resources, and clear() drops any entries, so a new description
        // starts empty.
        super(false);
        clear();
    }
        
    /**
     * Constructor.
     * 
     * Don't load default resources.
     * Instantiates with one key,value pair.
     */
    public Description(String key, String value) {
        super(false);
        clear();
        set(key, value);
    }

    /**
     * Merges this and configuration.
     * 
     * If no value exists yet, sets the value. If a different, non-empty
     * value is given, appends it as string array.
     * 
     * @param configuration the configuration to merge with.
     */
    public void merge(Configuration configuration) {
        // A null configuration merges nothing.
        if (configuration == null) {
            return;
        }

        for (Map.Entry<String, String> entry : configuration) {
            String entryKey = entry.getKey();
            String entryValue = entry.getValue();
            String thisValue = this.get(entryKey);
            
            // A missing or empty value is replaced; a different non-empty value is joined by a
            // comma. For example, "a" merged with "b" gives "a,b". Merging "b" again gives
            // "a,b,b", because only the whole joined string is compared.
            if (thisValue == null || thisValue.equals("")) {
                this.set(entryKey, entryValue);
            } else if (!thisValue.equals(entryValue) && !entryValue.equals("")){
                this.set(entryKey, thisValue + "," + entryValue);
            }
        }
    }
    
    /**
     * @return string representation of this configuration.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("\t");
        }
        // Removes the trailing tab; skipped when empty so "" is returned.
        if (this.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    
    /**
     * Turtle serialization using VoID.
     */
    public String toVoIDString() {
        StringBuilder sb = new StringBuilder();
        String subject = get(ID);
        
        // Without a cluster id there is no subject, so nothing is serialized.
        if (subject == null) {
            return null;
        }

        sb.append(":");
        sb.append(subject);
        sb.append(" ");
        sb.append("rdf:type");
        sb.append(" ");
        sb.append("void:Dataset");
        sb.append(" ;");
            
        for (Map.Entry<String, String> property : this) {
    
            // The id is already the subject, and significant predicates are written separately
            // below.
            if (property.getKey().equals(ID)) {
                continue;
            }
            if (property.getKey().equals(SIGNIFICANT_PREDICATE)) {
                continue;
            }
            
            sb.append("\n");
            sb.append(" ");
            // The indent is the subject length plus two spaces, which lines keys up under
            // "rdf:type". For subject "c1" that is four spaces.
            for (int i = 0; i < subject.length(); i++) {
                sb.append(" ");
            }
            sb.append(" ");
            sb.append(property.getKey());
            sb.append(" ");
            sb.append(property.getValue());
            sb.append(" ;");
        }

        // getStrings splits the comma-joined values from merge(), so each predicate gets its own
        // line.
        String[] predicates = getStrings(SIGNIFICANT_PREDICATE);
        // A description without significant predicates yields null.
        if (predicates == null) {
            return null;
        }
        for (String predicate : predicates) {
            sb.append("\n");
            sb.append(" ");
            for (int i = 0; i < subject.length(); i++) {
                sb.append(" ");
            }
            sb.append(" ");
            sb.append(SIGNIFICANT_PREDICATE);
            sb.append(" ");
            sb.append(predicate);
            sb.append(" ;");
        }
        // delete semicolon
        sb.deleteCharAt(sb.length() - 1);
        // append dot
        sb.append(".");

        return sb.toString();
    }

    /**
     * @param other Configuration.
     * @param regex String pattern for keys.
     * @param prefix Prefix for keys. Used to filter.
     * @param deletePrefix Prefix for keys to be deleted.
     * @return the filtered configuration. 
     */
    public static Configuration getFilteredConfiguration(Configuration other,
            String regex, String prefix, String deletePrefix) {
        // The result is a Description, so it never holds default resources; null input gives an
        // empty one.
        Configuration configuration = new Description();
        if (other == null) {
            return configuration;
        }
        // A key must pass both the prefix and the regex, which must match the whole key. The
        // prefix to delete is stripped afterwards; for example, "void:triples" with "void:"
        // deleted becomes "triples".
        for (Map.Entry<String, String> property : other) {
            String key = property.getKey();
            // filter
            if (prefix != null && !key.startsWith(prefix)) {
                continue;
            }
            if (regex != null && !key.matches(regex)) {
                continue;
            }
            // delete prefix
            if (deletePrefix != null && key.startsWith(deletePrefix)) {
                key = key.substring(deletePrefix.length());
            }
            // set key
            configuration.set(key, property.getValue());
        }
        return configuration;
    }
}
