/*
 * Process-wide static slots for two reflective Method handles, both null until assigned.
 */
package lifecycle;

import java.lang.reflect.Method;

public final class ReflectiveAccess {
    public static Method method;
    public static Method fallbackMethod;
}
