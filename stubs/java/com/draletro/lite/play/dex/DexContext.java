package com.draletro.lite.play.dex;

import java.lang.reflect.Method;

// Stand-in for the plugin dex loader of the "lite" SDK (a host that loads the controller from a
// plugin; not in the tree). No plugin is loaded: getGamePadService() is null, and invoke() calls the
// method by reflection on whatever target it is given.
public class DexContext {
    private static final DexContext INSTANCE = new DexContext();

    public static DexContext getInstance() {
        return INSTANCE;
    }

    public Object getGamePadService() {
        return null;
    }

    public ClassLoader getClassLoader() {
        return DexContext.class.getClassLoader();
    }

    public Class<?> getClazz(String name) {
        try {
            return Class.forName(name, false, getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Object invoke(MethodInvoker invoker) {
        if (invoker == null || invoker.target == null) return null;
        try {
            Method m = invoker.target.getClass().getMethod(invoker.method, invoker.types);
            return m.invoke(invoker.target, invoker.args);
        } catch (Exception e) {
            return null;
        }
    }

    public Object newInstance(String className, MethodInvoker invoker) {
        try {
            Class<?> c = getClazz(className);
            return c == null ? null : c.getConstructor(invoker.types).newInstance(invoker.args);
        } catch (Exception e) {
            return null;
        }
    }

    public static class MethodInvoker {
        final Object target;
        final String method;
        Class<?>[] types = new Class<?>[0];
        Object[] args = new Object[0];

        public MethodInvoker() {
            this(null, null);
        }

        public MethodInvoker(Object target, String method) {
            this.target = target;
            this.method = method;
        }

        public MethodInvoker addParameterTypes(Class<?>... types) {
            this.types = types;
            return this;
        }

        public MethodInvoker addArgs(Object... args) {
            this.args = args;
            return this;
        }
    }
}
