// Stand-in for the data-binding runtime's DataBindingComponent (shrunk name android.a.d), which no
// registry serves. The app declares no binding adapters of its own, so it has no members.
package android.a;

public interface d {
}
