/*
 * Pairs a string with an int as a Hadoop key, serialized as a UTF string then an int. Pairs sort
 * by string and then by int, equals holds exactly when compareTo returns zero, and hashCode adds
 * the int to the string's hash.
 */
package de.telsavio.fgis.voidgen.hadoop.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

public class StringIntPair 
extends Pair<String,Integer> 
implements WritableComparable<StringIntPair> {

    public StringIntPair() {
        super();
    }

    public StringIntPair(String strVal, int intVal) {
        super();
        set(strVal, intVal);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        set(in.readUTF(), in.readInt());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // The order must match readFields, which reads the string before the int.
        out.writeUTF(left);
        out.writeInt(right);
    }

    public void set(String left, int right) {
        this.left = left;
        this.right = right;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringIntPair) {
            int cmp = compareTo((StringIntPair) obj);
            if (cmp == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }
    
    @Override
    public int compareTo(StringIntPair pair) {
        String pl = pair.getLeft();
        int pr = pair.getRight();

        // The int only breaks ties: ("a",9) sorts before ("b",1), and ("a",1) before ("a",9).
        if (left.equals(pl)) {
            if (right == pr) {
                return 0;
            } else if (right < pr) {
                return -1;
            } else {
                return 1;
            }

        } else {
            return left.compareTo(pl);
        }
    }

   @Override
    public int hashCode() {
        // Equal pairs have equal strings and ints, so this sum agrees with equals; ("a",2) gives
        // "a".hashCode() + 2.
        return left.hashCode() + right;
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
            .append("[").append(left).append("; ").append(right).append("]")
            .toString();
    }
    
    @Override
    public StringIntPair clone() {
        // Builds a new pair from the same string reference and int value.
        return new StringIntPair(left, right);
    }
 
}
