// Stand-in for Mobile Vision's MultiProcessor (not served here): only its Factory, the one member
// the app names.
package com.google.android.gms.vision;

public class MultiProcessor<T> {
    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
