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
        // The nested pair must exist before set() or readFields() write into it.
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
        // Fields are written as subject, predicate, count; readFields reads them back in the same
        // order.
        out.writeUTF(getV1());
        out.writeUTF(getV2());
        out.writeInt(getV3());
    }

    public String getV1() {
        return left.left;
    }
    
    public String getV2() {
        return left.right;
    }
    
    public int getV3() {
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
            if (getV1().equals(triple.getV1()) &&
                    getV2().equals(triple.getV2()) &&
                    getV3() == triple.getV3()) {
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
        String sub = triple.getV1();
        String pred = triple.getV2();
        int predCnt = triple.getV3();

        if (getV1().equals(sub) &&
                getV2().equals(pred)) {
            if (getV3() == predCnt) {
                return 0;
            } else if (getV3() < predCnt) {
                return -1;
            } else {
                return 1;
            }

        } else if (getV1().equals(sub)) {
            return getV2().compareTo(pred);
        } else {
            return getV1().compareTo(sub);
        }
    }

   @Override
    public int hashCode() {
        // Only subject and count are hashed. Equal triples share both, so their hashes match.
        return getV1().hashCode() + getV3();
    }
    
    /**
     * The predicate is left out of the text form.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getV1());
        sb.append("; ");
        sb.append(getV3());
        sb.append("]");
        return sb.toString();
    }

    /**
     * A fresh nested pair is built, so the copy shares no state with this one.
     */
    @Override
    public SPCntTriple clone() {
        return new SPCntTriple(getV1(), getV2(), getV3());
    }
 
}
