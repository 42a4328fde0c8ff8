/*
 * Predicate that is true only for strings of at least one character, used to drop empty fields
 * when splitting hosts-table lines.
 */
package app.net.monitor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyPredicate extends Lambda implements Function1 {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    public NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        String str = (String) obj;
        return str.length() > 0;
    }
}
