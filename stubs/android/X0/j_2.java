package X0;

/** Stand-in for a Media3 session holder whose impl is j; compile only. */
public class j_2 {
    public Object j;
}
