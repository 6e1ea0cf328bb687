/*
 * A predicate that accepts a ComponentName only when it equals the one given at construction. and,
 * negate and or pass straight through to the Predicate interface defaults.
 */
package unnamed;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

/**
 * A predicate that matches to components exactly
 */
public final class ComponentMatcher implements Predicate<ComponentName> {
    public final ComponentName component;

    public ComponentMatcher(ComponentName component) {
        this.component = component;
    }

    @Override
    public final boolean test(ComponentName componentName) {
        // Calls equals on the stored component, so a null stored component throws
        // NullPointerException on every test.
        return component.equals(componentName);
    }

    @NonNull
    @Override
    public Predicate<ComponentName> and(@NonNull Predicate<? super ComponentName> predicate) {
        // The combinators are the interface defaults.
        return Predicate.super.and(predicate);
    }

    @NonNull
    @Override
    public Predicate<ComponentName> negate() {
        return Predicate.super.negate();
    }

    @NonNull
    @Override
    public Predicate<ComponentName> or(@NonNull Predicate<? super ComponentName> predicate) {
        return Predicate.super.or(predicate);
    }
}
