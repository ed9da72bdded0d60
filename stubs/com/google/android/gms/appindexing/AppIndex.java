// Stand-in for Google Play services' App Indexing entry point (com.google.android.gms.appindexing).
package com.google.android.gms.appindexing;

public class AppIndex {
    /**
     * A plain Object here, unlike Play services, where API is an Api instance.
     */
    public static final Object API = new Object();
}
