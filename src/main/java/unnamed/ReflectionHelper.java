/*
 * Reflection wrappers that return null or false on failure instead of throwing checked exceptions.
 * The caught exception is stored in throwable[0] when an array is passed, and dropped when null is
 * passed. Exceptions outside each catch list, such as IllegalArgumentException for wrong argument
 * types, still propagate.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Reflection calls that report failures through throwable[0] instead of throwing.
public class ReflectionHelper {
  // Wraps Class.forName
  public static Class<?> forName(String className, Throwable[] throwable) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException | LinkageError e) {
      if (throwable != null) {
        // Only slot 0 is written, and only on failure; a success leaves an earlier error in place,
        // so a reused array can hold a stale exception.
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Constructor#newInstance
  public static <T> T newInstance(Constructor<T> ctor, Throwable[] throwable, Object... args) {
    try {
      return ctor.newInstance(args);
    } catch (InstantiationException | ExceptionInInitializerError | InvocationTargetException
        | IllegalAccessException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Class.getConstructor
  public static <T> Constructor<T> getConstructor(Class<T> clazz, Throwable[] throwable,
      Class<?>... parameterTypes) {
    try {
      return clazz.getConstructor(parameterTypes);
    } catch (NoSuchMethodException | SecurityException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Class.getDeclaredField
  public static Field getDeclaredField(Class<?> clazz, String name, Throwable[] throwable) {
    try {
      return clazz.getDeclaredField(name);
    } catch (NoSuchFieldException | SecurityException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Class.getDeclaredMethod
  public static Method getDeclaredMethod(Class<?> clazz, String name, Throwable[] throwable,
      Class<?>... parameterTypes) {
    try {
      return clazz.getDeclaredMethod(name, parameterTypes);
    } catch (NoSuchMethodException | SecurityException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Field#get
  public static Object getFieldValue(Field field, Object object, Throwable[] throwable) {
    try {
      // A null return is ambiguous, since the field may really hold null; check throwable to tell
      // this from failure.
      return field.get(object);
    } catch (IllegalAccessException | ExceptionInInitializerError e) {
      if (throwable != null) {
        throwable[0] = e;
      }
    } catch (NullPointerException e) {
      if (field == null) {
        throw e;
      }
    }
    return null;
  }

  // Wraps Class.getMethod
  public static Method getMethod(Class<?> clazz, String name, Throwable[] throwable,
      Class<?>... parameterTypes) {
    try {
      return clazz.getMethod(name, parameterTypes);
    } catch (NoSuchMethodException | SecurityException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Method#invoke
  public static Object invokeMethod(Method method, Object object, Throwable[] throwable, Object... args) {
    try {
      // Void methods also return null, so null alone does not signal failure.
      return method.invoke(object, args);
    } catch (IllegalAccessException | ExceptionInInitializerError | InvocationTargetException e) {
      if (throwable != null) {
        throwable[0] = e;
      }
    } catch (NullPointerException e) {
      if (method == null) {
        throw e;
      }
    }
    return null;
  }

  // Wraps ClassLoader.loadClass
  public static Class<?> loadClass(ClassLoader loader, String name, Throwable[] throwable) {
    try {
      return loader.loadClass(name);
    } catch (ClassNotFoundException | LinkageError e) {
      if (throwable != null) {
        throwable[0] = e;
      }
      return null;
    }
  }

  // Wraps Field#set
  public static boolean setFieldValue(Field field, Object object, Object value, Throwable[] throwable) {
    try {
      field.set(object, value);
      return true;
    } catch (IllegalAccessException | ExceptionInInitializerError e) {
      if (throwable != null) {
        throwable[0] = e;
      }
    } catch (NullPointerException e) {
      // A null field rethrows; a null receiver on an instance field just returns false without
      // recording anything.
      if (field == null) {
        throw e;
      }
    }
    return false;
  }
}
