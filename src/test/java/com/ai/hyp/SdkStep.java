/*
 * Turns a text step of the form name|arg,arg into a reflective call on ILightPlay and returns a
 * one-line report of the outcome. run splits the step and tries each public ILightPlay method of
 * that name, asking values for an argument array for each; the first overload that uses up exactly
 * all arguments is invoked. values fills context, callback and list parameters itself and hands
 * the rest to parse, which throws IllegalArgumentException on text that doesn't fit, so that
 * overload is skipped. Callback events go into the caller's events list.
 */
package com.ai.hyp;

import android.app.Activity;
import android.content.Context;

import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.OnWebAddressCallBack;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The launcher's sdk:METHOD|ARG,ARG… step: calls that method of the play screen's ILightPlay as the app would.
 * Arguments are taken in order by the parameters that are numbers, true/false, enum constant names, text, JSON or a
 * list of enum constants joined by + (CutScreen+Watch) (an Object parameter: a whole number or text; null for any
 * object); a Context or Activity parameter gets the screen, a callback (an interface, or the web pad's
 * OnWebAddressCallBack) prints what it gets into the SDK's events; a callback written as a class (On…) is made with
 * its own empty answers.
 */
final class SdkStep {
    private SdkStep() {
    }

    static String run(ILightPlay play, Activity activity, String step, List<String> events) throws Exception {
        // Splits at the first | only: "setRoom|12" gives name setRoom and args [12], and a step
        // without | gives no arguments.
        String name = step.split("\\|", 2)[0];
        // The -1 limit keeps trailing empty arguments, so "5," yields two arguments, the second
        // empty.
        String[] args = step.contains("|") ? step.split("\\|", 2)[1].split(",", -1) : new String[0];
        // Tells the two failures apart: no method of that name, or no overload accepting these
        // arguments.
        boolean named = false;
        for (Method method : ILightPlay.class.getMethods()) {
            if (!method.getName().equals(name)) continue;
            named = true;
            Object[] values = values(method, args, activity, events);
            // This overload doesn't fit; the loop tries the next method of the same name.
            if (values == null) continue;
            Object result;
            try {
                result = method.invoke(play, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // An exception thrown by the SDK method is reported through its cause rather than
                // passed on.
                return "sdk " + name + Arrays.toString(args) + " threw " + e.getCause();
            }
            // Void methods report only the call; others append the result, e.g. "sdk
            // getCurrentVPadId[] returned 0".
            return "sdk " + name + Arrays.toString(args) + (method.getReturnType() == void.class ? "" : " returned " + result);
        }
        return named ? "sdk " + name + ": no form of it takes " + Arrays.toString(args) : "sdk: ILightPlay has no method " + name;
    }

    /** The call's values, or null when this form of the method does not take these arguments. */
    private static Object[] values(Method method, String[] args, Activity activity, List<String> events) throws ReflectiveOperationException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        // Index of the next unused argument; parameters filled from the activity or callbacks use
        // none.
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // Only a Context parameter the activity is an instance of gets it; any other falls
                // through to parse, which rejects the overload.
                if (Context.class.isAssignableFrom(type) && type.isInstance(activity)) {
                    values[i] = activity;
                } else if (type == List.class) {
                    if (next >= args.length) return null;
                    // The element class comes from the generic parameter: List<PlayMode> with
                    // "CutScreen+Watch" gives [CutScreen, Watch].
                    Type element = ((ParameterizedType) method.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for (String item : args[next++].trim().split("\\+")) list.add(parse((Class<?>) element, item));
                    values[i] = list;
                } else if (type == OnWebAddressCallBack.class) {
                    values[i] = new OnWebAddressCallBack() {
                        @Override
                        public void onSuccess(String address) {
                            events.add("OnWebAddressCallBack.onSuccess " + address);
                        }

                        @Override
                        public void onFailed(String msg) {
                            events.add("OnWebAddressCallBack.onFailed " + msg);
                        }
                    };
                } else if (!type.isInterface() && type.getSimpleName().startsWith("On")) {
                    // A missing no-argument constructor throws a ReflectiveOperationException,
                    // which rejects the overload.
                    values[i] = type.getDeclaredConstructor().newInstance(); // a callback class: its own (empty) callbacks
                } else if (type.isInterface() && type != CharSequence.class) {
                    values[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                        // Object methods are answered locally and not recorded: equals by
                        // identity, hashCode 0, toString the interface's simple name.
                        if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
                        // Every other callback call is recorded as Type.method[args], with [] when
                        // there were no arguments.
                        events.add(type.getSimpleName() + "." + m.getName() + (a == null ? "[]" : Arrays.deepToString(a)));
                        // A boolean-returning callback answers false; every other one gets null.
                        return m.getReturnType() == boolean.class ? false : null;
                    });
                } else {
                    if (next >= args.length) return null;
                    values[i] = parse(type, args[next++].trim());
                }
            }
        } catch (IllegalArgumentException | ReflectiveOperationException notThisForm) {
            // A parse failure or failed construction means this is not the overload; run moves on.
            return null;
        }
        // Leftover arguments also reject it: setRoom|12,13 doesn't fit a method taking one int.
        return next == args.length ? values : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(Class<?> type, String text) {
        try {
            if (type == int.class || type == Integer.class) return Integer.parseInt(text);
            if (type == long.class || type == Long.class) return Long.parseLong(text);
            if (type == float.class || type == Float.class) return Float.parseFloat(text);
            if (type == double.class || type == Double.class) return Double.parseDouble(text);
            if (type == short.class || type == Short.class) return Short.parseShort(text);
            if (type == byte.class || type == Byte.class) return Byte.parseByte(text);
            if (type == boolean.class || type == Boolean.class) {
                // Only the exact lower-case words pass, since Boolean.parseBoolean turns any other
                // text into false.
                if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException(text);
                return Boolean.parseBoolean(text);
            }
            // An unknown constant name makes Enum.valueOf throw IllegalArgumentException, which
            // rejects the overload.
            if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
            if (type == String.class || type == CharSequence.class) return text;
            if (type == JSONObject.class) return new JSONObject(text);
            // The word null gives null for any reference type not handled above; primitives never
            // get it.
            if (!type.isPrimitive() && text.equals("null")) return null;
            // Whole numbers such as -3 become an Integer; any other text stays text.
            if (type == Object.class) return text.matches("-?\\d+") ? (Object) Integer.valueOf(text) : text;
        } catch (NumberFormatException | org.json.JSONException e) {
            // Number and JSON errors become IllegalArgumentException so values treats them like
            // any other misfit.
            throw new IllegalArgumentException(text, e);
        }
        // Any type not handled above rejects the overload.
        throw new IllegalArgumentException(type.getName());
    }
}
