/*
 * Holds a string type and an int index, both final and set once.
 */
package unnamed;

public final class TypeIndexPair {
    public final String type;
    public final int index;

    public TypeIndexPair(String type, int index) {
        this.type = type;
        this.index = index;
    }

}
