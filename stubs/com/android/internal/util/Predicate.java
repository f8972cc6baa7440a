// Stand-in for the hidden framework interface com.android.internal.util.Predicate (gone from newer
// Android and from android-all 15) that ACRA 4.9.2's IOUtils and LogCatCollector filter lines with.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
