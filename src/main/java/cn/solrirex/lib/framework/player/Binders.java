/*
 * Reflection-based Binder plumbing shared by all the player's interfaces. Both sides build the
 * method table from the interface class through methods(), so caller and callee agree on codes
 * only while they use the same interface; adding or renaming a method can shift the codes of every
 * method sorted after it. The proxy and onTransact also agree on the Parcel layout: interface
 * token, then each argument through writeValue, and in the reply an exception header followed by
 * the value for non-void methods.
 */
package cn.solrirex.lib.framework.player;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the AIDL compiler would generate for the player's Binder interfaces, done once for all of
 * them: in the service's own process asInterface hands out the local object; across processes a
 * proxy writes the arguments to a Parcel and the Stub reads them back and calls the method. A
 * method's transaction code is its place among the interface's methods sorted by name and
 * parameter types, the same on both sides.
 */
final class Binders {
    /**
     * Sorted methods per interface, computed once per class and read from any binder thread.
     */
    private static final Map<Class<?>, Method[]> METHODS = new ConcurrentHashMap<>();

    private Binders() {
    }

    private static Method[] methods(Class<?> type) {
        return METHODS.computeIfAbsent(type, t -> {
            List<Method> list = new ArrayList<>();
            for (Method m : t.getDeclaredMethods()) {
                // getDeclaredMethods leaves out inherited methods such as asBinder, and static and
                // synthetic ones are dropped, so only the interface's own calls get codes.
                if (!Modifier.isStatic(m.getModifiers()) && !m.isSynthetic()) {
                    list.add(m);
                }
            }
            // Overloads share a name, so the text of the parameter list, such as [int, long],
            // breaks the tie.
            list.sort(Comparator.comparing((Method m) -> m.getName())
                    .thenComparing(m -> Arrays.toString(m.getParameterTypes())));
            return list.toArray(new Method[0]);
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends IInterface> T asInterface(IBinder binder, Class<T> type, String descriptor) {
        if (binder == null) {
            return null;
        }
        // In the service's own process the Stub registered itself under this descriptor through
        // attachInterface, so it is returned directly and calls skip parceling.
        IInterface local = binder.queryLocalInterface(descriptor);
        if (type.isInstance(local)) {
            return (T) local;
        }
        List<Method> methods = Arrays.asList(methods(type));
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Method.equals compares declaring class, name and signature, so only the interface's
            // own methods are found; asBinder and the Object methods fall through.
            int index = methods.indexOf(method);
            if (index < 0) {
                // asBinder and the Object methods.
                if (method.getName().equals("asBinder")) {
                    return binder;
                }
                if (method.getName().equals("equals")) {
                    return args[0] == proxy;
                }
                if (method.getName().equals("hashCode")) {
                    return binder.hashCode();
                }
                // The only method left here is toString.
                return type.getSimpleName() + ".Proxy(" + binder + ")";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (args != null) {
                    for (Object arg : args) {
                        // Listener objects travel as their Binder, and onTransact on the other
                        // side wraps that Binder in a new proxy.
                        data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
                    }
                }
                // Flags 0 makes a two-way call that waits for the reply. Example: the third method
                // in sorted order is sent as FIRST_CALL_TRANSACTION + 2.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                // Throws on this side the exception the remote side reported in the reply header.
                reply.readException();
                return method.getReturnType() == void.class ? null : reply.readValue(type.getClassLoader());
            } finally {
                data.recycle();
                reply.recycle();
            }
        });
    }

    static boolean onTransact(Object target, Class<?> type, String descriptor, int code, Parcel data, Parcel reply)
            throws RemoteException {
        Method[] methods = methods(type);
        // Codes outside the table, such as the platform's own interface and dump transactions,
        // return false so the Stub falls back to Binder's handling.
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return false;
        }
        // Throws SecurityException when the caller wrote another interface's token.
        data.enforceInterface(descriptor);
        Method method = methods[index];
        Class<?>[] params = method.getParameterTypes();
        Object[] args = new Object[params.length];
        try {
            for (int i = 0; i < params.length; i++) {
                Object value = data.readValue(type.getClassLoader());
                // A Binder arriving for an interface-typed parameter is wrapped with that
                // interface's public static DESCRIPTOR field, read by reflection.
                if (value instanceof IBinder && IInterface.class.isAssignableFrom(params[i])) {
                    @SuppressWarnings("unchecked")
                    Class<? extends IInterface> listenerType = (Class<? extends IInterface>) params[i];
                    value = asInterface((IBinder) value, listenerType, (String) params[i].getField("DESCRIPTOR").get(null));
                }
                args[i] = value;
            }
            Object result = method.invoke(target, args);
            reply.writeNoException();
            if (method.getReturnType() != void.class) {
                reply.writeValue(result);
            }
            return true;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // An unchecked cause propagates as it is; a checked one is wrapped in
            // IllegalStateException.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
