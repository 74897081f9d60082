/*
 * Holds a subject, a predicate and a count as a Hadoop key: subject and predicate sit in the
 * nested left pair, the count in right. It serializes as two UTF strings followed by an int, sorts
 * by subject, then predicate, then count, and counts two triples as equal when all three parts
 * match.
 */
package de.telsavio.fgis.voidgen.hadoop.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

/**
 * Key type which must be comparable and serializable.
 * 
 * Key is Subject, Predicate, Cnt.
 * 
 * See {@link Pair}
 */
public class SPCntTriple 
extends Pair<Pair<String,String>,Integer>
implements WritableComparable<SPCntTriple> {

    /**
     * Constructor.
     */
    public SPCntTriple() {
        super();
        // set writes into the fields of left, so the nested pair must exist before readFields can
        // fill an empty instance.
        left = new Pair<String,String>();
    }
    
    /**
     * Constructor.
     */
    public SPCntTriple(String sub, String pred, int cnt) {
        super();
        left = new Pair<String, String>();
        set(sub, pred, cnt);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        set(in.readUTF(), in.readUTF(), in.readInt());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // The field order here must match readFields: subject, predicate, count.
        out.writeUTF(getSubject());
        out.writeUTF(getPredicate());
        out.writeInt(getCount());
    }

    public String getSubject() {
        return left.left;
    }
    
    public String getPredicate() {
        return left.right;
    }
    
    public int getCount() {
        return right;
    }
    
    public void set(String sub, String pred, int cnt) {
        left.left = sub;
        left.right = pred;
        right = cnt;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SPCntTriple) {
            SPCntTriple triple = (SPCntTriple) obj;
            if (getSubject().equals(triple.getSubject()) &&
                    getPredicate().equals(triple.getPredicate()) &&
                    getCount() == triple.getCount()) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }
    
    /**
     * Triples are ordered by subject, then predicate, then count.
     */
    @Override
    public int compareTo(SPCntTriple triple) {
        String sub = triple.getSubject();
        String pred = triple.getPredicate();
        int predCnt = triple.getCount();

        // Count decides only on a tie of subject and predicate, so ("s","p",2) sorts before
        // ("s","p",5), while ("s","a",9) sorts before ("s","p",2) on predicate alone.
        if (getSubject().equals(sub) &&
                getPredicate().equals(pred)) {
            if (getCount() == predCnt) {
                return 0;
            } else if (getCount() < predCnt) {
                return -1;
            } else {
                return 1;
            }

        } else if (getSubject().equals(sub)) {
            return getPredicate().compareTo(pred);
        } else {
            return getSubject().compareTo(sub);
        }
    }

   @Override
    public int hashCode() {
        // The predicate is left out of the hash, but triples that are equal under equals still
        // share a hash; subject "s" with count 3 gives "s".hashCode() + 3.
        return getSubject().hashCode() + getCount();
    }
    
    @Override
    public String toString() {
        // The text shows only subject and count, such as "[s; 3]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getSubject());
        sb.append("; ");
        sb.append(getCount());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public SPCntTriple clone() {
        return new SPCntTriple(getSubject(), getPredicate(), getCount());
    }
 
}
