// Stand-in for the data-binding runtime's DataBindingComponent: the (empty) component type the bindings are built with.
package androidx.databinding;

public interface DataBindingComponent {
}
