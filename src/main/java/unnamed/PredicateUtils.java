package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import java.util.Objects;

/**
 * Combines predicates.
 */
public final class PredicateUtils {

    private PredicateUtils() {
    }

    public static <T> Predicate<T> and(@NonNull Predicate<T> first, @NonNull Predicate<? super T> second) {
        Objects.requireNonNull(second);
        return t -> first.test(t) && second.test(t);
    }

    public static <T> Predicate<T> or(@NonNull Predicate<T> first, @NonNull Predicate<? super T> second) {
        Objects.requireNonNull(second);
        return t -> first.test(t) || second.test(t);
    }

    public static <T> Predicate<T> negate(@NonNull Predicate<T> predicate) {
        return t -> !predicate.test(t);
    }
}
