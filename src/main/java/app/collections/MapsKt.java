/*
 * Turns a list of kotlin Pairs into a map, choosing the map type by size. The LinkedHashMap is
 * sized with mapCapacity so that the expected entries fit under the 0.75 load factor without a
 * rehash.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class MapsKt {
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        // Sizes 0, 1 and 2 map to 1, 2 and 3.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // For 12 entries: 12 / 0.75 + 1 = 17.0, truncated to 17.
            return (int) (((float) expectedSize) / 0.75f + 1.0f);
        }
        // Sizes of 2^30 and above return Integer.MAX_VALUE without computing.
        return Integer.MAX_VALUE;
    }

    public static Map toMap(ArrayList arrayList) {
        // An empty input returns kotlin's empty map.
        Map emptyMap = kotlin.collections.MapsKt.emptyMap();
        switch (arrayList.size()) {
            case 0:
                return emptyMap;
            case 1:
                // The first becomes the key and the second the value, and a one-pair list yields an
                // immutable singleton map.
                Pair pair = (Pair) arrayList.get(0);
                Intrinsics.checkNotNullParameter(pair, "pair");
                Map map = Collections.singletonMap(pair.getFirst(), pair.getSecond());
                Intrinsics.checkNotNullExpressionValue(map, "singletonMap(...)");
                return map;
            default:
                LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity(arrayList.size()));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Pair keyValuePair = (Pair) it.next();
                    // A repeated key keeps its first position in iteration order but takes the
                    // value of its last pair, so (a,1), (b,2), (a,3) gives {a=3, b=2}.
                    linkedHashMap.put(keyValuePair.getFirst(), keyValuePair.getSecond());
                }
                return linkedHashMap;
        }
    }
}
