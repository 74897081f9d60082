/*
 * Wraps an array of strings as a Hadoop key, written as an int length followed by each element as
 * a UTF string and rebuilt from that layout on read. Arrays sort by length first and then element
 * by element, and equals follows that ordering.
 */
package de.telsavio.fgis.voidgen.hadoop.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.WritableComparable;

/**
 * A string array class that implements WritableComparable.
 *
 */
public class StringArrayWritableComparable
implements WritableComparable<StringArrayWritableComparable> {

    protected String[] values;
    
    /**
     * values stays null here until readFields allocates it from the stream.
     */
    public StringArrayWritableComparable() { }
    
    public StringArrayWritableComparable(int size) {
        // set size
        this.values = new String[size];
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        values = new String[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readUTF();
        }
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (String value : values) {
            out.writeUTF(value);
        }
    }

    @Override
    public int compareTo(StringArrayWritableComparable other) {
        // Length decides first, so ["z"] sorts before ["a","a"] even though "a" is the smaller
        // string.
        if (values.length < other.values.length) {
            return -1;
        } else if (values.length > other.values.length) {
            return 1;
        } else {
            // compare lexicographically
            for (int i = 0; i < values.length; i++) {
                int cmp = values[i].compareTo(other.values[i]);
                if (cmp != 0) {
                    return cmp;
                }
            }
            return 0;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringArrayWritableComparable) {
            if (compareTo((StringArrayWritableComparable) obj) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        for (String value : values) {
            // Each step shifts the running hash left by one and ORs in the next element's hash, so
            // a one-element array hashes to that element's own hash.
            hashCode = hashCode << 1;
            hashCode = hashCode | value.hashCode();
        }
        return hashCode;
    }

    /**
     * index must lie within the size given at construction or read from the stream.
     */
    public void set(int index, String value) {
        values[index] = value;
    }

    /**
     * For debugging.
     */
    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
