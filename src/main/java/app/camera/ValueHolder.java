/*
 * Mutable holder for a Scope, starting as EmptyScope until createHolder sets it.
 */
package app.camera;

import app.scope.EmptyScope;
import app.scope.Scope;

public final class ValueHolder {
    public Scope value = EmptyScope.INSTANCE;
}
