// Stand-in for Firebase Cloud Storage's upload: stores the bytes in FirebaseStorage's memory on
// the main thread, tells the progress listeners, then completes a real play-services Task
// (or fails it while FirebaseStorage.setUploadFailure is set).
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class UploadTask {

    public static class TaskSnapshot {
    }

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final String path, final byte[] bytes) {
        final String failure = FirebaseStorage.uploadFailure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    source.setException(new Exception(failure));
                    return;
                }
                synchronized (FirebaseStorage.objects) {
                    FirebaseStorage.objects.put(path, bytes);
                }
                TaskSnapshot snapshot = new TaskSnapshot();
                for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(snapshot);
                source.setResult(snapshot);
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        // The library's UploadTask is itself a Task and returns itself here; this returns the
        // inner play-services Task instead.
        return source.getTask().addOnFailureListener(listener);
    }

    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return source.getTask().continueWithTask(continuation);
    }
}
