package com.mtl.framework.plug;

import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.annotation.AFuncMethod;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the framework's router: finds a plug function ("PlugName", "funcName", args...) or
 * a static func ("funcName", args...) by name and calls it. A target whose first parameter is an
 * OptCallBack gets the callback; otherwise its return value is returned (sync) or handed to
 * onComplete (async).
 */
public class PlugRouter {
    private static final PlugRouter ROUTER = new PlugRouter();
    private static final Object NO_RESULT = new Object();
    private final Map<String, Plug> mPlugs = new ConcurrentHashMap<>();
    private final Collection<Class<?>> mFuncClasses = new CopyOnWriteArrayList<>();

    public static PlugRouter getRouter() {
        return ROUTER;
    }

    public void registerPlug(Plug plug) {
        mPlugs.put(plug.getPlugName(), plug);
    }

    public void registerFunc(Class<?> funcClass) {
        if (!mFuncClasses.contains(funcClass)) {
            mFuncClasses.add(funcClass);
        }
    }

    public Collection<Plug> getPlugs() {
        return mPlugs.values();
    }

    public Set<Plug> getPlugsByCategory(String category) {
        Set<Plug> plugs = new LinkedHashSet<>();
        for (Plug plug : mPlugs.values()) {
            APlug aPlug = plug.getClass().getAnnotation(APlug.class);
            if (aPlug != null && aPlug.category().equals(category)) {
                plugs.add(plug);
            }
        }
        return plugs;
    }

    public Object executeSDKFuncSync(String name, Object... args) {
        try {
            return execute(null, name, args);
        } catch (Throwable throwable) {
            MLog.e("executeSDKFuncSync " + name, throwable);
            return null;
        }
    }

    public Object executeSDKFuncSync(String plugName, String funcName, Object... params) {
        return executeSDKFuncSync(plugName, join(funcName, params));
    }

    public void executeSDKFuncAsync(OptCallBack callBack, String name, Object... args) {
        try {
            Object result = execute(callBack, name, args);
            if (result != NO_RESULT && callBack != null) {
                callBack.onComplete(result);
            }
        } catch (Throwable throwable) {
            MLog.e("executeSDKFuncAsync " + name, throwable);
            if (callBack != null) {
                callBack.onError(throwable);
            }
        }
    }

    public void executeSDKFuncAsync(OptCallBack callBack, String plugName, String funcName, Object... params) {
        executeSDKFuncAsync(callBack, plugName, join(funcName, params));
    }

    private static Object[] join(Object first, Object[] params) {
        Object[] args = new Object[(params == null ? 0 : params.length) + 1];
        args[0] = first;
        if (params != null) {
            System.arraycopy(params, 0, args, 1, params.length);
        }
        return args;
    }

    /**
     * Returns NO_RESULT when the target takes the callback and answers through it.
     */
    private Object execute(OptCallBack callBack, String name, Object[] args) throws Throwable {
        args = args == null ? new Object[0] : args;
        Plug plug = name == null ? null : mPlugs.get(name);
        Object target = plug;
        Method method = null;
        if (plug != null) {
            String funcName = args.length > 0 ? String.valueOf(args[0]) : null;
            args = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
            for (Method m : plug.getClass().getMethods()) {
                APlugFunc func = m.getAnnotation(APlugFunc.class);
                if (func != null && (func.value().isEmpty() ? m.getName() : func.value()).equals(funcName)) {
                    method = m;
                }
            }
            name = name + "." + funcName;
        } else {
            for (Class<?> funcClass : mFuncClasses) {
                for (Method m : funcClass.getMethods()) {
                    if (m.getName().equals(name) && m.isAnnotationPresent(AFuncMethod.class) && Modifier.isStatic(m.getModifiers())) {
                        method = m;
                    }
                }
            }
        }
        if (method == null) {
            throw new NoSuchMethodException("方法不存在: " + name);
        }
        Class<?>[] types = method.getParameterTypes();
        boolean takesCallBack = types.length > 0 && OptCallBack.class.isAssignableFrom(types[0]);
        if (takesCallBack) {
            args = join(callBack, args);
        }
        if (method.isVarArgs()) {
            int fixed = types.length - 1;
            Object[] packed = new Object[types.length];
            System.arraycopy(args, 0, packed, 0, Math.min(fixed, args.length));
            packed[fixed] = Arrays.copyOfRange(args, Math.min(fixed, args.length), Math.max(fixed, args.length));
            args = packed;
        }
        try {
            Object result = method.invoke(target, args);
            return takesCallBack ? NO_RESULT : result;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
