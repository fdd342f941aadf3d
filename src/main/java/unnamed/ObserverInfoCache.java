/*
 * Members-only piece of the bundled lifecycle library: the shared cache of what LifecycleHelper
 * learns about observer classes. createInfo records that a class has OnLifecycleEvent methods;
 * nothing reads the methods themselves.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ObserverInfoCache {
    public static final ObserverInfoCache instance = new ObserverInfoCache();

    public final HashMap hasAnnotatedMethods = new HashMap();

    public void createInfo(Class klass, Method[] methods) {
        this.hasAnnotatedMethods.put(klass, Boolean.TRUE);
    }
}
