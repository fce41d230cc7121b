// Stand-in for android.databinding.DataBindingComponent, the interface the data binding compiler
// generates for each app; the served library (com.android.databinding:library) lacks it. The app
// declares no binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
