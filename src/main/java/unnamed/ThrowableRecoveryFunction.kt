package unnamed

import java.lang.reflect.Constructor

/**
 * Builds a new exception from the given one through a reflected constructor;
 * [kind] selects the constructor's parameter list. Returns null if that fails.
 */
class ThrowableRecoveryFunction(val kind: Int, val constructor: Any) : Function1<Throwable, Throwable?> {
    override fun invoke(e: Throwable): Throwable? {
        // Unknown kinds throw outside the try, so they never become null.
        if (kind !in 0..3) {
            throw NullPointerException()
        }
        return try {
            val ctor = constructor as Constructor<*>
            when (kind) {
                0 -> ctor.newInstance(e.message, e) as Throwable
                1 -> ctor.newInstance(e) as Throwable
                // initCause links the original here. Kind 0 passes it through the constructor
                // instead. If a cause is already set, initCause throws and the result is null.
                2 -> (ctor.newInstance(e.message) as Throwable).also { t: Throwable -> t.initCause(e) }
                else -> (ctor.newInstance() as Throwable).also { t: Throwable -> t.initCause(e) }
            }
        } catch (ignored: Throwable) {
            null
        }
    }

}
