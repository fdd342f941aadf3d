/*
 * Both directions of the WebView support-library boundary, where objects cross as
 * InvocationHandlers. An InvocationProxy hands the WebView a plain object (here the
 * MessageListenerAdapter): each call it receives is forwarded to the delegate's public method of
 * the same name and parameter types. cast goes the other way and views a handler the WebView gave
 * as one of the boundary interfaces.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class InvocationProxy implements InvocationHandler {
    public final Object delegate;

    public InvocationProxy(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method target = this.delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(this.delegate, args);
        } catch (InvocationTargetException e) {
            // The delegate's own exception goes back to the caller unwrapped.
            throw e.getTargetException();
        }
    }

    // Example: cast(WebMessageBoundaryInterface.class, handler).getData() calls handler with the
    // method getData and no arguments.
    public static <T> T cast(Class<T> boundary, InvocationHandler handler) {
        return boundary.cast(Proxy.newProxyInstance(boundary.getClassLoader(), new Class[]{boundary}, handler));
    }
}
