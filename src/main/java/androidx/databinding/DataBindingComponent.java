package androidx.databinding;

/**
 * The interface the data binding compiler generates for an app, listing the binding adapter
 * instances its layouts need. This app's layouts declare no instance binding adapters, so it has
 * no members. DataBinderMapper's methods take it as a parameter.
 */
public interface DataBindingComponent {
}
