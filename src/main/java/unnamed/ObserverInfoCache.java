/*
 * Members-only piece of the bundled lifecycle library: the shared cache of what LifecycleHelper
 * learns about observer classes. createInfo records that a class has OnLifecycleEvent methods and
 * returns them.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class ObserverInfoCache {
    public static final ObserverInfoCache instance = new ObserverInfoCache();

    public final HashMap hasAnnotatedMethods = new HashMap();

    public Object createInfo(Class klass, Method[] methods) {
        ArrayList annotated = new ArrayList();
        for (Method method : methods) {
            if (method.getAnnotation(OnLifecycleEvent.class) != null) {
                annotated.add(method);
            }
        }
        this.hasAnnotatedMethods.put(klass, Boolean.TRUE);
        return annotated;
    }
}
