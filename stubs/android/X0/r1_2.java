package X0;

/** Stand-in for Media3's PlayerWrapper; compile only. */
public interface r1_2 {
    int e();

    boolean S0(int command);

    void f();

    void C0();

    void A0();
}
