// Stand-in for the data-binding runtime's DataBindingComponent, which no registry
// serves. The app declares no binding adapters of its own, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
