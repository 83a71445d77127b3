// Stand-in for Firebase Realtime Database: one in-process tree shared by the whole process,
// no server. Values are kept as Strings, Longs, Doubles, Booleans, Lists and key-sorted Maps.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree (null while empty). Guarded by this. */
    Object root;
    /** Live value listeners, each with the path it watches. Guarded by this. */
    final List<Object[]> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
