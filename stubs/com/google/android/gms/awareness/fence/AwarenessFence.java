/** Stand-in for an Awareness fence: a node of an and/or tree whose leaves are conditions. */
package com.google.android.gms.awareness.fence;

public class AwarenessFence {
    /** "and", "or", or the leaf's kind ("activity", "headphone"). */
    public final String kind;
    /** The leaf's values; empty for and/or. */
    public final int[] values;
    /** The and/or node's children; empty for a leaf. */
    public final AwarenessFence[] children;

    AwarenessFence(String kind, int[] values, AwarenessFence[] children) {
        this.kind = kind;
        this.values = values;
        this.children = children;
    }

    public static AwarenessFence and(AwarenessFence... fences) {
        return new AwarenessFence("and", new int[0], fences.clone());
    }

    public static AwarenessFence or(AwarenessFence... fences) {
        return new AwarenessFence("or", new int[0], fences.clone());
    }
}
