// Stand-in for the JPush SDK's ReflectUtil (cn.jpush.android.util), written from its caller in the
// tree's PopWinActivity.
package cn.jpush.android.util;

import java.lang.reflect.Method;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    /** Calls the public method of that name and parameter types on target (found on its class or a superclass). */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        if (target == null || methodName == null) {
            throw new IllegalArgumentException("target and method name are required");
        }
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        return method.invoke(target, args);
    }
}
