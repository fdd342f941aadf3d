/*
 * Decides, for each observer class, how lifecycle callbacks are dispatched, and caches the answer.
 * getCallbackType returns 2 when a generated adapter class exists, or when every observer
 * supertype of the class has adapters; in that case it stores the adapter constructors in
 * callbackInfo. Otherwise it returns 1. Results are cached in callbackTypes, and the recursion
 * over the superclass and interfaces fills both maps for supertypes before they are read.
 * getAdapterName builds the simple adapter name that getCallbackType looks up.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class LifecycleHelper {

    /**
     * Maps a class to its callback type, 1 or 2. Only getCallbackType fills it, so each class is
     * worked out once.
     */
    public static final HashMap callbackTypes = new HashMap();

    /**
     * Maps a class to its list of adapter constructors, and every class of type 2 has an entry.
     */
    public static final HashMap callbackInfo = new HashMap();

    // Always ends in ClassCastException once the instance has been created.
    public static void checkConstructor(Constructor constructor, Object obj2) {
        // Any reflection failure is wrapped in a RuntimeException.
        try {
            constructor.newInstance(new Object[]{obj2}).getClass();
            throw new ClassCastException();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Replaces dots with underscores and appends _LifecycleAdapter, so "Outer.Inner" becomes
     * "Outer_Inner_LifecycleAdapter" and "Foo" becomes "Foo_LifecycleAdapter".
     */
    public static final String getAdapterName(String str) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int y = StringSearch.indexOf(str, ".", 0);
        if (y >= 0) {
            int length = str.length();
            if (length < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder replaced = new StringBuilder(length);
            do {
                // Trace for "Outer.Inner": y is 5, so "Outer_" is appended and i becomes 6. The
                // next search finds no dot, which ends the loop before the tail "Inner" is added.
                replaced = replaced.append(str, i, y).append("_");
                i = y + 1;
                if (y >= str.length()) {
                    break;
                }
                y = StringSearch.indexOf(str, ".", i);
            } while (y > 0);
            replaced.append(str, i, str.length());
            str = replaced.toString();
        }
        sb.append(str);
        sb.append("_LifecycleAdapter");
        return sb.toString();
    }

    public static int getCallbackType(Class klass) {
        Class<?> adapter;
        int type = 1;
        HashMap types = callbackTypes;
        Integer cached = (Integer) types.get(klass);
        if (cached != null) {
            return cached.intValue();
        }
        // Anonymous and local classes have no canonical name, so they fall through as type 1.
        if (klass.getCanonicalName() != null) {
            AccessibleObject accessibleObject = null;
            try {
                Package pkg = klass.getPackage();
                String canonicalName = klass.getCanonicalName();
                String name = pkg != null ? pkg.getName() : "";
                name.getClass();
                String className = canonicalName;
                if (name.length() != 0) {

                    // Strips the package prefix and its dot: "a.b.Outer.Inner" in package "a.b"
                    // leaves "Outer.Inner", which is later looked up as
                    // "a.b.Outer_Inner_LifecycleAdapter".
                    className = canonicalName.substring(name.length() + 1);
                }
                className.getClass();
                String adapterName = getAdapterName(className);
                if (name.length() != 0) {
                    adapterName = name + "." + adapterName;
                }
                adapter = Class.forName(adapterName);
            } catch (ClassNotFoundException e) {
                adapter = null;
            }

            if (adapter != null) {
                try {
                    // An adapter class without a constructor that takes the observer class raises
                    // an error; the code does not fall back.
                    accessibleObject = adapter.getDeclaredConstructor(new Class[]{klass});
                    if (!accessibleObject.isAccessible()) {
                        accessibleObject.setAccessible(true);
                    }
                } catch (NoSuchMethodException e2) {
                    throw new RuntimeException(e2);
                }
            }

            HashMap constructors = callbackInfo;
            if (accessibleObject != null) {
                constructors.put(klass, ByteUtils.singletonList(accessibleObject));
                type = 2;
            } else {

                ObserverInfoCache observerInfoCache = ObserverInfoCache.instance;
                HashMap annotated = observerInfoCache.hasAnnotatedMethods;

                Boolean cachedAnnotated = (Boolean) annotated.get(klass);

                boolean hasAnnotated;
                // Scans the declared methods once per class. The first method carrying
                // OnLifecycleEvent makes the class type 1 after its info is recorded, and a class
                // with no such method is cached as false.
                if (cachedAnnotated == null) {
                    Method[] declaredMethods;

                    try {
                        declaredMethods = klass.getDeclaredMethods();
                    } catch (NoClassDefFoundError e3) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e3);
                    }

                    int length = declaredMethods.length;

                    int m = 0;
                    while (true) {
                        if (m >= length) {
                            annotated.put(klass, false);

                            hasAnnotated = false;
                            break;
                        } else if (declaredMethods[m].getAnnotation(OnLifecycleEvent.class) != null) {
                            observerInfoCache.createInfo(klass, declaredMethods);

                            hasAnnotated = true;
                            break;
                        } else {
                            m++;
                        }
                    }
                } else {
                    hasAnnotated = cachedAnnotated.booleanValue();
                }
                // With no adapter and no annotated methods, the type comes from the supertypes:
                // any observer supertype of type 1 makes this class type 1, and otherwise the
                // supertypes' constructor lists are merged.
                if (!hasAnnotated) {

                    List list = null;
                    Class superclass = klass.getSuperclass();
                    if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                        superclass.getClass();
                        if (getCallbackType(superclass) == 1) {
                            types.put(klass, 1);

                            return 1;
                        }
                        Object superConstructors = constructors.get(superclass);
                        // The recursive call has already stored a list for a supertype of type 2,
                        // so this lookup finds it.
                        superConstructors.getClass();

                        list = new ArrayList((Collection) superConstructors);
                    }
                    Class[] interfaces = klass.getInterfaces();

                    interfaces.getClass();

                    for (Class<?> iface : interfaces) {
                        if (iface != null && LifecycleObserver.class.isAssignableFrom(iface)) {
                            iface.getClass();
                            if (getCallbackType(iface) == 1) {
                                types.put(klass, 1);

                                return 1;
                            }
                            if (list == null) {
                                list = new ArrayList();
                            }
                            Object inherited = constructors.get(iface);

                            inherited.getClass();

                            list.addAll((Collection) inherited);
                        }
                    }
                    // A class with no observer superclass and no observer interfaces keeps list
                    // null and stays type 1.
                    if (list != null) {
                        constructors.put(klass, list);

                        type = 2;
                    }
                }
            }
        }
        types.put(klass, type);

        return type;
    }
}
