/*
 * Fills annotated fields of a target with views and resources, and wires annotated methods up as
 * view listeners, all by reflection. inject walks the target's class chain, setting fields as it
 * goes and collecting listener methods into bindings keyed by view id, setter and listener type.
 * Only after the walk does each binding find its view, build a dynamic proxy of the listener
 * interface and hand it to the setter. ListenerHandler then routes each callback by name to the
 * bound method, fitting its arguments through adaptArgs. A missing view for a single field or
 * listener is logged and skipped; wrong types and malformed annotations throw
 * IllegalStateException.
 */
package com.evraria.salonlibrary.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evraria.salonlibrary.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 注解处理器: 加载 {@link InjectView} / {@link InjectViews} 组件, {@link InjectResource} /
 * {@link InjectResources} 资源, 并为带有 {@link ListenerClass} 元注解的方法 (如 {@link OnClick},
 * {@link OnItemClick}) 设置监听.
 *
 * 如 Activity 在 setContentView 之后调用 InjectUtils.inject(this);
 *    Fragment / ViewHolder / PopupWindow 调用 InjectUtils.inject(this, rootView);
 */
public class InjectUtils {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private InjectUtils() {
    }

    /**
     * Views are looked up in the target itself: the window of an Activity or Dialog, the view of a
     * support Fragment, or the target when it is a View. Other targets only get resources.
     */
    public static void inject(Object target) {
        // For targets that are none of these, the root view is null, so view fields are left alone
        // and listeners are not bound.
        inject(target, findRootView(target));
    }

    /**
     * Views are looked up under rootView, which may be null; fields whose view is not found stay
     * as they are. Annotated fields and methods are read from the target's class and its
     * superclasses up to the first framework class.
     */
    public static void inject(Object target, View rootView) {
        if (target == null) {
            return;
        }
        // The context is taken from the target when possible, otherwise from the root view; it may
        // be null.
        Context context = findContext(target, rootView);

        // One listener per view id, setter and listener type. A subclass is read before its
        // superclasses, so its binding wins; a superclass method still runs an override by
        // dynamic dispatch.
        Map<String, ListenerBinding> bindings = new LinkedHashMap<String, ListenerBinding>();

        // The walk stops at the first class whose package marks it as platform or JDK, so only app
        // classes are scanned.
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                injectField(target, field, rootView, context);
            }
            for (Method method : cls.getDeclaredMethods()) {
                collectListeners(method, bindings);
            }
        }

        // Listeners are bound only after every field of every class has been set, and in insertion
        // order, so subclass bindings come first.
        for (ListenerBinding binding : bindings.values()) {
            binding.bind(target, rootView);
        }
    }

    //------------------------------------------ fields

    private static void injectField(Object target, Field field, View rootView, Context context) {
        // At most one of the four annotations takes effect on a field, because each branch
        // returns; the checks run in this order.
        InjectView injectView = field.getAnnotation(InjectView.class);
        if (injectView != null) {
            View view = findView(rootView, injectView.value());
            // A view that is not found leaves the field holding its previous value.
            if (view == null) {
                Log.w("InjectUtils", "view not found for field " + field.getName());
                return;
            }
            setField(target, field, view);
            return;
        }

        InjectViews injectViews = field.getAnnotation(InjectViews.class);
        if (injectViews != null) {
            int[] ids = injectViews.value();
            // getComponentType is null for any type that is not an array.
            Class<?> componentType = field.getType().getComponentType();
            if (componentType == null) {
                throw new IllegalStateException("@InjectViews field " + field.getName() + " must be an array");
            }
            // The field always gets a fresh array; an id with no view leaves null in its slot.
            Object array = Array.newInstance(componentType, ids.length);
            for (int i = 0; i < ids.length; i++) {
                View view = findView(rootView, ids[i]);
                if (view != null) {
                    // Each element is checked against the element type, because setField checks
                    // only single View values.
                    checkAssignable(field, componentType, view);
                    Array.set(array, i, view);
                }
            }
            setField(target, field, array);
            return;
        }

        InjectResource injectResource = field.getAnnotation(InjectResource.class);
        if (injectResource != null) {
            // A null resource leaves the field unchanged.
            Object res = ResLoader.loadRes(context, injectResource.type(), injectResource.id());
            if (res != null) {
                setField(target, field, res);
            }
            return;
        }

        InjectResources injectResources = field.getAnnotation(InjectResources.class);
        if (injectResources != null) {
            int[] ids = injectResources.ids();
            Class<?> componentType = field.getType().getComponentType();
            if (componentType == null) {
                throw new IllegalStateException("@InjectResources field " + field.getName() + " must be an array");
            }
            Object array = Array.newInstance(componentType, ids.length);
            // A resource that fails to load leaves its slot at the array default: 0, false or
            // null.
            for (int i = 0; i < ids.length; i++) {
                Object res = ResLoader.loadRes(context, injectResources.type(), ids[i]);
                if (res != null) {
                    // Array.set unboxes into primitive arrays such as int[].
                    Array.set(array, i, res);
                }
            }
            setField(target, field, array);
        }
    }

    private static void setField(Object target, Field field, Object value) {
        // Checking first turns a type mismatch into a message naming the field and the view,
        // instead of the bare IllegalArgumentException that Field.set would throw.
        if (value instanceof View) {
            checkAssignable(field, field.getType(), (View) value);
        }
        try {
            // Needed for private and protected fields.
            field.setAccessible(true);
            // Static fields ignore the target.
            field.set(Modifier.isStatic(field.getModifiers()) ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("can not inject field " + field.getName(), e);
        }
    }

    private static void checkAssignable(Field field, Class<?> type, View view) {
        if (!type.isInstance(view)) {
            throw new IllegalStateException("field " + field.getDeclaringClass().getSimpleName() + "." + field.getName()
                    + " is " + type.getName() + " but the view found is " + view.getClass().getName());
        }
    }

    //------------------------------------------ listeners

    private static void collectListeners(Method method, Map<String, ListenerBinding> bindings) {
        // Only annotations placed on this method itself are read, not those on the methods it
        // overrides.
        for (Annotation annotation : method.getDeclaredAnnotations()) {
            Class<? extends Annotation> annotationType = annotation.annotationType();
            // Only annotations that are themselves meta-annotated with ListenerClass describe
            // listeners; all others are skipped.
            ListenerClass listenerClass = annotationType.getAnnotation(ListenerClass.class);
            if (listenerClass == null) {
                continue;
            }
            Method listenerMethod = findListenerMethod(listenerClass.type(), annotationType);
            // An annotation without ids, such as OnKey, binds to the root view itself.
            int[] ids = readIds(annotation);
            if (ids == null) {
                ids = new int[]{View.NO_ID};
            }
            for (int id : ids) {
                // Example key for id 12 with setOnClickListener:
                // "12|setOnClickListener|android.view.View$OnClickListener". OnItemSelected and
                // OnNothingSelected on the same id share a key, so a single listener carries both
                // callbacks.
                String key = id + "|" + listenerClass.setter() + "|" + listenerClass.type().getName();
                ListenerBinding binding = bindings.get(key);
                if (binding == null) {
                    binding = new ListenerBinding(id, listenerClass);
                    bindings.put(key, binding);
                }
                // The first method found for a callback wins; subclasses are read first, but the
                // order within one class follows getDeclaredMethods.
                if (!binding.methods.containsKey(listenerMethod.getName())) {
                    // Allows private handler methods to be invoked later.
                    method.setAccessible(true);
                    binding.methods.put(listenerMethod.getName(), method);
                }
            }
        }
    }

    private static int[] readIds(Annotation annotation) {
        try {
            // An annotation without a value element throws NoSuchMethodException here, which maps
            // to null and so to the root view.
            Method value = annotation.annotationType().getMethod("value");
            Object ids = value.invoke(annotation);
            if (ids instanceof int[]) {
                return (int[]) ids;
            }
            // A single int value is accepted as a one-id array.
            if (ids instanceof Integer) {
                return new int[]{(Integer) ids};
            }
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("can not read ids of @" + annotation.annotationType().getSimpleName(), e);
        }
        // A value of any other type is treated like no ids, binding to the root view.
        return null;
    }

    /**
     * A listener with one callback binds to it; AdapterView.OnItemSelectedListener has two, so
     * the callback is the one named like the annotation: OnItemSelected binds onItemSelected and
     * OnNothingSelected binds onNothingSelected.
     */
    private static Method findListenerMethod(Class<?> listenerType, Class<? extends Annotation> annotationType) {
        List<Method> callbacks = new ArrayList<Method>();
        // getMethods includes inherited interface methods; the abstract ones are the callbacks to
        // implement.
        for (Method m : listenerType.getMethods()) {
            if (Modifier.isAbstract(m.getModifiers())) {
                callbacks.add(m);
            }
        }
        if (callbacks.size() == 1) {
            return callbacks.get(0);
        }
        String simpleName = annotationType.getSimpleName();
        // Lower-cases the first letter of the annotation name, for example OnItemSelected becomes
        // onItemSelected.
        String callbackName = Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
        for (Method m : callbacks) {
            if (m.getName().equals(callbackName)) {
                return m;
            }
        }
        throw new IllegalStateException("@" + simpleName + " matches no callback of " + listenerType.getName());
    }

    /**
     * One listener on one view, holding the annotated methods for each of its callbacks.
     */
    private static class ListenerBinding {
        final int id;
        final ListenerClass listenerClass;
        // listener callback name -> annotated method
        final Map<String, Method> methods = new HashMap<String, Method>();

        ListenerBinding(int id, ListenerClass listenerClass) {
            this.id = id;
            this.listenerClass = listenerClass;
        }

        void bind(Object target, View rootView) {
            // View.NO_ID marks an annotation without ids, which binds to the root view itself.
            View view = id == View.NO_ID ? rootView : findView(rootView, id);
            if (view == null) {
                Log.w("InjectUtils", "view not found for listener " + methods.values());
                return;
            }
            // targetType comes from the annotation's ListenerClass and guards against calling the
            // setter on the wrong kind of view.
            if (!listenerClass.targetType().isInstance(view)) {
                throw new IllegalStateException(view.getClass().getName() + " is not a "
                        + listenerClass.targetType().getName() + " for " + methods.values());
            }
            Class<?> listenerType = listenerClass.type();
            // The proxy implements only the listener interface, so every callback arrives at
            // ListenerHandler.invoke.
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    new ListenerHandler(target, methods));
            // The lookup uses the view's runtime class, so setters added by subclasses are found.
            Method setter = findSetter(view.getClass(), listenerClass.setter(), listenerType);
            try {
                setter.invoke(view, listener);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("can not call " + setter, e);
            } catch (InvocationTargetException e) {
                // Reports the setter's own exception as the cause rather than the reflection
                // wrapper.
                throw new IllegalStateException("can not call " + setter, e.getCause());
            }
        }
    }

    /**
     * The setter is looked up by name and listener type, which tells setOnCheckedChangeListener of
     * CompoundButton and RadioGroup apart. A name given without its "set" prefix, as in
     * OnItemSelected, is also found.
     */
    private static Method findSetter(Class<?> viewClass, String setter, Class<?> listenerType) {
        try {
            // getMethod finds only public methods, including those inherited from superclasses.
            return viewClass.getMethod(setter, listenerType);
        } catch (NoSuchMethodException e) {
            try {
                return viewClass.getMethod("set" + setter, listenerType);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException(viewClass.getName() + " has no " + setter + "(" + listenerType.getName() + ")");
            }
        }
    }

    /**
     * Shared by every callback of one proxy; methods maps callback names to the target's annotated
     * methods.
     */
    private static class ListenerHandler implements InvocationHandler {
        private final Object target;
        private final Map<String, Method> methods;

        ListenerHandler(Object target, Map<String, Method> methods) {
            this.target = target;
            this.methods = methods;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods are answered by the proxy itself with identity semantics, so equals
            // and hashCode never reach the target.
            if (method.getDeclaringClass() == Object.class) {
                String name = method.getName();
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                } else if ("toString".equals(name)) {
                    return "InjectUtils listener " + methods.values();
                }
                return null;
            }
            Object result = null;
            // A callback with no bound method does nothing; it yields null, or false for a boolean
            // callback.
            Method targetMethod = methods.get(method.getName());
            if (targetMethod != null) {
                try {
                    // Static handler methods are invoked without a receiver.
                    Object receiver = Modifier.isStatic(targetMethod.getModifiers()) ? null : target;
                    result = targetMethod.invoke(receiver, adaptArgs(targetMethod, args));
                } catch (InvocationTargetException e) {
                    // Rethrows the handler's own exception, so it surfaces unwrapped from the
                    // listener call.
                    throw e.getCause();
                }
            }
            // A boolean callback (onLongClick, onTouch, onKey ...) reports the method's own answer;
            // a void method does not consume the event.
            if (method.getReturnType() == boolean.class) {
                // A void handler yields null here, which becomes false.
                return result instanceof Boolean ? result : Boolean.FALSE;
            }
            return null;
        }
    }

    /**
     * The method may take fewer arguments than the callback, e.g. test() or onClick(View); each of
     * its parameters takes the next callback argument of a matching type.
     */
    private static Object[] adaptArgs(Method targetMethod, Object[] args) {
        // Worked example: onItemClick(AdapterView, View, int, long) bound to a handler taking
        // (int) gives an Integer type; the AdapterView and View do not match, and the position
        // does, so the handler gets the position.
        Class<?>[] params = targetMethod.getParameterTypes();
        Object[] result = new Object[params.length];
        if (args == null) {
            args = new Object[0];
        }
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            // Callback arguments arrive boxed, so primitive parameter types are compared by their
            // wrapper class.
            Class<?> type = wrap(params[i]);
            for (int j = next; j < args.length; j++) {
                // A null argument matches any parameter type; each argument is used at most once
                // and always in order.
                if (args[j] == null || type.isInstance(args[j])) {
                    result[i] = args[j];
                    next = j + 1;
                    break;
                }
            }
        }
        return result;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // Only void is left among the primitive types here.
        return Void.class;
    }

    //------------------------------------------ lookup

    private static View findView(View rootView, int id) {
        // A null root means that no view can be found.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * A support Fragment returns null here before its view is created.
     */
    private static View findRootView(Object target) {
        if (target instanceof View) {
            return (View) target;
        } else if (target instanceof Activity) {
            return ((Activity) target).getWindow().getDecorView();
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getView();
        } else if (target instanceof Dialog) {
            return ((Dialog) target).getWindow().getDecorView();
        }
        return null;
    }

    private static Context findContext(Object target, View rootView) {
        // Activities and any other Context are matched first; a Fragment gives its Activity, which
        // is null once it is detached.
        if (target instanceof Context) {
            return (Context) target;
        } else if (target instanceof View) {
            return ((View) target).getContext();
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof Dialog) {
            return ((Dialog) target).getContext();
        }
        return rootView != null ? rootView.getContext() : null;
    }

    /**
     * Classes are classed as framework purely by the prefix of their fully qualified name.
     */
    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("dalvik.");
    }
}
