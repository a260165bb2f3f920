// Stand-in for the Android data-binding runtime (com.android.databinding:library, not served by Maven
// Central). No binding classes are generated here (no layout uses <layout> expressions): a binding holds
// its root view and the variables set on it, readable with getVariable().
package android.databinding;

import android.util.SparseArray;
import android.view.View;

public abstract class ViewDataBinding extends BaseObservable {
    private final View root;
    private final SparseArray<Object> variables = new SparseArray<>();

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Stores the variable; returns true (every variable id is accepted). */
    public boolean setVariable(int variableId, Object value) {
        variables.put(variableId, value);
        return true;
    }

    public Object getVariable(int variableId) {
        return variables.get(variableId);
    }

    /** Nothing is pending: there are no generated binding expressions to run. */
    public void executePendingBindings() {
    }

    /** Drops the variables and detaches the binding from its root view. */
    public void unbind() {
        variables.clear();
        DataBindingUtil.forget(root);
    }
}
