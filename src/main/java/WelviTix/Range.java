package WelviTix;

/** A range of menu entries (Slice struct): the first index and how many. */
public class Range implements java.io.Serializable {
    public int offset;
    public int length;

    public Range() {
    }

    public Range(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
