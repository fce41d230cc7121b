// Stand-in for the desugar runtime's ThrowableExtension (left in the code by Android's desugaring
// of try-with-resources), written from the app's callers.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    /** Prints the throwable and its causes (and suppressed throwables) to standard error. */
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
