// Stand-in for Luban's OnCompressListener (top.zibin.luban, 1.1.x API), written from the app's
// callers.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called on the main thread before a file is compressed. */
    void onStart();

    /** Called on the main thread with the compressed file (or the original when it was small enough). */
    void onSuccess(File file);

    /** Called on the main thread when a file could not be read or written. */
    void onError(Throwable e);
}
