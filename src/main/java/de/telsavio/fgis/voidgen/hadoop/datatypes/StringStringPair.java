/*
 * Hadoop key made of two strings. write and readFields stream them left then right. equals,
 * compareTo and hashCode all use both strings, so pairs that compare equal also hash alike and
 * land in the same reduce group.
 */
package de.telsavio.fgis.voidgen.hadoop.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

/**
 * Key of two strings, ordered by the left string and then by the right one.
 */
public class StringStringPair 
extends Pair<String,String> 
implements WritableComparable<StringStringPair> {

    /**
     * The no-argument constructor leaves both strings null. Hadoop creates keys this way by
     * reflection and then fills them through readFields.
     */
    public StringStringPair() {
        super();
    }

    public StringStringPair(String left, String right) {
        super(left, right);
    }

    /**
     * Reads in the same order write() emits: the left string, then the right one.
     */
    @Override
    public void readFields(DataInput in) throws IOException {
        left = in.readUTF();
        right = in.readUTF();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // writeUTF prefixes each string with its two-byte length, so readFields can split the two
        // strings without any separator.
        out.writeUTF(left);
        out.writeUTF(right);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringStringPair) {
            return compareTo((StringStringPair) obj) == 0;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int compareTo(StringStringPair pair) {
        // Ordered by the left string first, for example [a; z] before [b; a]. The right string
        // decides only when the left strings are equal.
        int cmp = left.compareTo(pair.getLeft());
        if (cmp != 0) {
            return cmp;
        }
        return right.compareTo(pair.getRight());
    }

    @Override
    public int hashCode() {
        // Weighting the left hash by 31 keeps order significant: [x; y] and [y; x] usually hash
        // differently.
        return 31 * left.hashCode() + right.hashCode();
    }

    @Override
    public String toString() {
        // Gives the form [left; right] that appears in the link-set text output.
        return new StringBuilder()
            .append("[").append(left).append("; ").append(right).append("]")
            .toString();
    }

    @Override
    public StringStringPair clone() {
        return new StringStringPair(left, right);
    }
}
