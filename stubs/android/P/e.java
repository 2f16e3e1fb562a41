package P;

/** Stand-in for the Kotlin-stdlib array-helpers base class (no members are used). */
public abstract class e {
}
