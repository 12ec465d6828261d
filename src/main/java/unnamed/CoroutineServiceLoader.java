/*
 * Supplies coroutine plug-in implementations from fixed lists rather than discovering them. Each
 * method builds a one-element array holding a known implementation and returns an iterator over
 * it. Any failure while building is rethrown as a ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.android.AndroidDispatcherFactory;

public final class CoroutineServiceLoader {

    public static Iterator loadMainDispatcherFactories() {
        Iterator it;
        try {
            // 将class作为一个主线程分发器工厂
            List list = Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()});
            // 返回一个迭代器，获取这个分发器工厂
            it = list.iterator();
        } catch (Throwable e) {
            // Keeps the original message and cause, so a failing constructor surfaces as a
            // configuration error instead of its own exception type.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        return it ;
    }

    public static Iterator loadExceptionHandlers() {
        Iterator it;
        try {
            List list = Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()});
            // The iterator comes from a fixed-size list, so calling remove on it throws
            // UnsupportedOperationException.
            it = list.iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        return it;

    }
}
