package app.bridge;

/** Four loosely typed values; their meaning depends on the role that fills them. */
public class TupleHolder {
    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public TupleHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
