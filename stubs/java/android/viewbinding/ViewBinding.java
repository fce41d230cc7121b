// Stand-in for android.viewbinding.ViewBinding (the viewbinding artifact is not served), written
// from its callers.
package android.viewbinding;

import android.support.annotation.NonNull;
import android.view.View;

public interface ViewBinding {
    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
