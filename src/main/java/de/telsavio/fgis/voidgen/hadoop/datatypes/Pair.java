package de.telsavio.fgis.voidgen.hadoop.datatypes;

/**
 * A pair of two values, the base of the pair and triple key types.
 */
public class Pair<L, R> {

    protected L left;

    protected R right;

    public Pair() {
    }

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }
}
