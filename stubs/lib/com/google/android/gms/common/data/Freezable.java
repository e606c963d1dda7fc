// Stand-in for Google Play services (com.google.android.gms.common.data, served by no registry).
package com.google.android.gms.common.data;

public interface Freezable<T> {
    /** A copy that stays valid after its buffer is released. */
    T freeze();
}
