// Small working replacement of the androidx.databinding runtime (no registry serves it): binding component type.
package androidx.databinding;

public interface DataBindingComponent {
}
