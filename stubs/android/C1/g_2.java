package C1;

/** Stand-in for Kotlin's Ref.LongRef (element = g). */
public final class g_2 implements java.io.Serializable {
    public long g;
}
