package de.telsavio.fgis.voidgen.hadoop.config;

/**
 * A configuration property: a name, a value and a description.
 */
public class Property {

    private String name;

    private String value;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Adds a value to the one already held, comma-joined; with none held yet it becomes the value.
     */
    public void addValue(String value) {
        if (this.value == null) {
            this.value = value;
        } else {
            this.value = this.value + "," + value;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
