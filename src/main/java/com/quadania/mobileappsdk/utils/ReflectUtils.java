/*
 * Wraps a class and an optional instance so reflective calls can be chained. reflect starts with
 * the class alone; newInstance wraps a new object; method calls a member and wraps its result; get
 * unwraps the value. Matching uses accepts over the runtime classes of the arguments, and the
 * first match found wins. When several overloads accept the arguments, reflection order decides
 * which one is used, not closeness of type. Members are made accessible before use, so private
 * ones can be called.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fluent reflection: reflect(className).method(name, args...).method(...). Each step wraps the
 * value it produced (the receiver itself for a void method), so calls chain. A method or
 * constructor is found when each parameter type accepts the argument given (a supertype of its
 * class, or the primitive of its wrapper). Failures throw a RuntimeException.
 */
public class ReflectUtils {
    /**
     * The class searched for members; after a non-void call it is the result's runtime class, not
     * the declared return type.
     */
    private final Class<?> type;
    /**
     * Null right after reflect, and after a call that returned null.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates an instance with the constructor that accepts the arguments. */
    public ReflectUtils newInstance(Object... args) {
        Class<?>[] argTypes = typesOf(args);
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), argTypes)) {
                try {
                    // getDeclaredConstructors includes private constructors, hence the
                    // accessibility step.
                    return new ReflectUtils(type, accessible(constructor).newInstance(args));
                } catch (InvocationTargetException e) {
                    // Rethrows the exception raised inside the constructor instead of the
                    // reflection wrapper around it.
                    throw new RuntimeException(e.getCause());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " takes these arguments");
    }

    /**
     * Calls the method on the wrapped object (or the static method of the wrapped class when no
     * object is wrapped).
     */
    public ReflectUtils method(String name, Object... args) {
        Method method = findMethod(name, typesOf(args));
        try {
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic && object == null) {
                throw new RuntimeException("no object to call " + name + " on");
            }
            Object result = accessible(method).invoke(isStatic ? null : object, args);
            if (method.getReturnType() == void.class) {
                return this;
            }
            // A null result wraps the declared return type with no object, so only static methods
            // can be chained after it.
            return new ReflectUtils(result != null ? result.getClass() : method.getReturnType(), result);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The wrapped value. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Method findMethod(String name, Class<?>[] argTypes) {
        // Public methods, inherited ones included, are searched first. Then the declared methods
        // of each class up the superclass chain are searched, which adds the private and protected
        // ones.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), argTypes)) {
                return method;
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), argTypes)) {
                    return method;
                }
            }
        }
        throw new RuntimeException("no method " + name + " of " + type.getName() + " takes these arguments");
    }

    private static Class<?>[] typesOf(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument leaves its type unknown; accepts then lets it match any
            // non-primitive parameter.
            types[i] = args[i] == null ? null : args[i].getClass();
        }
        return types;
    }

    private static boolean accepts(Class<?>[] paramTypes, Class<?>[] argTypes) {
        if (paramTypes.length != argTypes.length) {
            return false;
        }
        // Each parameter type is boxed before the check, so an Integer argument matches an int
        // parameter. Widening is not applied, so an Integer does not match a long parameter.
        for (int i = 0; i < paramTypes.length; i++) {
            if (argTypes[i] == null) {
                // A null cannot be passed to a primitive parameter.
                if (paramTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(paramTypes[i]).isAssignableFrom(argTypes[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive to its wrapper; the only primitive left at the end is void, which maps
     * to Void.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    /**
     * setAccessible lifts Java language access checks on the member for the calls that follow.
     */
    private static <T extends AccessibleObject> T accessible(T member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
        return member;
    }
}
