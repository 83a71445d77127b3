// Stand-in for Firebase Realtime Database's reference: a path into FirebaseDatabase's in-process
// tree. Writes land at once; value listeners are called on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference {

    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount = new Random().nextInt(Integer.MAX_VALUE);

    private final FirebaseDatabase db;
    private final String path; // "" for the root, else "a/b/c"

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * This stub has no key check. The real child throws DatabaseException for a path containing
     * '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String seg : pathString.split("/")) {
            if (!seg.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(seg);
        }
        return new DatabaseReference(db, p.toString());
    }

    /** A child with a new unique key: 8 characters of time then 12 of a process-wide counter, so keys sort by creation. */
    public DatabaseReference push() {
        char[] key = new char[20];
        long time = System.currentTimeMillis(), count;
        synchronized (DatabaseReference.class) {
            count = ++pushCount;
        }
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = KEY_CHARS.charAt((int) (time & 63));
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = KEY_CHARS.charAt((int) (count & 63));
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the value here (null removes it) and tells the live listeners on this path, above it or below it. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        Object v = Values.toTree(value);
        synchronized (db) {
            if (path.isEmpty()) {
                db.root = v;
            } else {
                String[] segs = path.split("/");
                if (!(db.root instanceof Map)) db.root = new TreeMap<String, Object>(Values.ORDER);
                Map<String, Object> node = (Map<String, Object>) db.root;
                for (int i = 0; i < segs.length - 1; i++) {
                    Object c = node.get(segs[i]);
                    if (!(c instanceof Map)) node.put(segs[i], c = new TreeMap<String, Object>(Values.ORDER));
                    node = (Map<String, Object>) c;
                }
                if (v == null) node.remove(segs[segs.length - 1]);
                else node.put(segs[segs.length - 1], v);
            }
            for (Object[] l : db.listeners) {
                String p = (String) l[0];
                if (p.isEmpty() || path.isEmpty() || p.equals(path) || p.startsWith(path + "/") || path.startsWith(p + "/"))
                    post((ValueEventListener) l[1], p);
            }
        }
        // The task is already complete when returned. In real Firebase it completes only once the
        // server has accepted the write.
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        post(listener, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (db) {
            db.listeners.add(new Object[]{path, listener});
        }
        post(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (db) {
            for (int i = db.listeners.size() - 1; i >= 0; i--) {
                if (db.listeners.get(i)[0].equals(path) && db.listeners.get(i)[1] == listener) db.listeners.remove(i);
            }
        }
    }

    /** Calls the listener on the main thread with the value at p as it is then. */
    private void post(final ValueEventListener listener, final String p) {
        FirebaseDatabase.postToMain(new Runnable() {
            @Override
            public void run() {
                Object node;
                synchronized (db) {
                    node = db.root;
                    for (String seg : p.isEmpty() ? new String[0] : p.split("/")) {
                        if (node instanceof Map) node = ((Map<?, ?>) node).get(seg);
                        else if (node instanceof List && seg.matches("\\d{1,9}") && Integer.parseInt(seg) < ((List<?>) node).size())
                            node = ((List<?>) node).get(Integer.parseInt(seg));
                        else node = null;
                    }
                    node = Values.copy(node);
                }
                listener.onDataChange(new DataSnapshot(new DatabaseReference(db, p).getKey(), node));
            }
        });
    }
}
