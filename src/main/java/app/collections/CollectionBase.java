package app.collections;

/** Base of CollectionsKt in the Kotlin-stdlib facade chain (no members are used). */
public abstract class CollectionBase {
}
