/*
 * Keeps weak references to two targets and calls public methods on any object by name through
 * reflection. Callers read a target with getInputTarget or getTarget and build a MethodCall for it
 * with the method name, parameter types and arguments. They then pass that call to invoke, which
 * returns the method's result or null.
 */
package com.draletro.core.reflect;

import com.draletro.core.common.log.VIULogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Calls methods by name on objects the SDK does not link against: the input target (the
 * controller's game-input UI, e.g. showPcGameInput) and the activity-side target (rotateActivity).
 */
public class ReflectInvoker {
    private static volatile ReflectInvoker instance;
    /**
     * Weak references let a registered target be collected once nothing else holds it. The getters
     * then return null, and invoke returns null for a MethodCall built on that null.
     */
    private WeakReference<Object> inputTarget = new WeakReference<>(null);
    private WeakReference<Object> target = new WeakReference<>(null);

    public static ReflectInvoker getInstance() {
        if (instance == null) {
            synchronized (ReflectInvoker.class) {
                if (instance == null) instance = new ReflectInvoker();
            }
        }
        return instance;
    }

    public void setInputTarget(Object inputTarget) {
        this.inputTarget = new WeakReference<>(inputTarget);
    }

    public Object getInputTarget() {
        return inputTarget.get();
    }

    public void setTarget(Object target) {
        this.target = new WeakReference<>(target);
    }

    public Object getTarget() {
        return target.get();
    }

    /** Calls the method; null when the target lacks it or it throws. */
    public Object invoke(MethodCall call) {
        if (call == null || call.target == null) return null;
        try {
            // getMethod finds only public methods, inherited ones included, and needs the
            // parameter types to match exactly. A call built without setParameterTypes looks for a
            // no-argument method.
            Method m = call.target.getClass().getMethod(call.method, call.parameterTypes);
            // A void method also yields null here, the same as a failure.
            return m.invoke(call.target, call.args);
        } catch (Exception e) {
            VIULogger.water(VIULogger.WARN, "ReflectInvoker", "invoke " + call.method + " failed: " + e);
            return null;
        }
    }

    public static class MethodCall {
        final Object target;
        final String method;
        /**
         * Both arrays start empty. If setArgs is given a different length than setParameterTypes,
         * invoke fails and returns null.
         */
        Class<?>[] parameterTypes = new Class<?>[0];
        Object[] args = new Object[0];

        public MethodCall(Object target, String method) {
            this.target = target;
            this.method = method;
        }

        public MethodCall setParameterTypes(Class<?>... parameterTypes) {
            this.parameterTypes = parameterTypes;
            return this;
        }

        public MethodCall setArgs(Object... args) {
            this.args = args;
            return this;
        }
    }
}
