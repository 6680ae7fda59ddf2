/*
 * Kotlin function objects that take a Throwable and return null without any other effect. Two
 * shared instances hold variant 0 and 1, and the variant only selects a switch branch in invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpThrowableHandler extends Lambda implements Function1 {
    public static final NoOpThrowableHandler PRIMARY = new NoOpThrowableHandler(0);
    public static final NoOpThrowableHandler ALTERNATE = new NoOpThrowableHandler(1);
    public final int variant;

    public NoOpThrowableHandler(int variant) {
        super(1);
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        // Both variants behave the same, failing only on a non-Throwable or null argument; any
        // other variant value throws.
        switch (this.variant) {
            case 0:
                Intrinsics.checkParameterIsNotNull((Throwable) it, "it");
                return null;
            case 1:
                Intrinsics.checkParameterIsNotNull((Throwable) it, "it");
                return null;
            default:
                throw null;
        }
    }
}
