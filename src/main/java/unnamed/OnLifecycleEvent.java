/*
 * Members-only piece of the bundled lifecycle library: marks an observer method as a lifecycle
 * callback. Kept at run time, since LifecycleHelper looks it up with Method.getAnnotation.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLifecycleEvent {
}
