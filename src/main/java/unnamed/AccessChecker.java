/*
 * Static helpers that resolve one class by name when this class loads, build key strokes that
 * include the menu shortcut modifier, translate modifier bits, and wrap common JDK calls. The
 * static initializer passes a char array through the private XOR routine to get a class name,
 * loads that class and stores it in targetClass, which isTargetInstance reads. If loading fails,
 * targetClass stays null and isTargetInstance returns false for every component. Both key-stroke
 * methods OR the caller's modifiers with ComponentUtil.menuShortcutMask.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

public class AccessChecker {
	/**
	 * Written only by the static initializer; null means the lookup failed.
	 */
	public static Class<?> targetClass;

    static {
        String className = xorCharsToString(79, toCharBuffer(""));
        try {
            // Class.forName also initializes the loaded class, so its static initializers run
            // here.
            targetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
        	// class not available; targetClass stays null
        }
    }

    public static KeyStroke createKeyStroke(int keyCode) {
        // Passes zero extra modifiers, so the stroke carries only the menu shortcut mask.
        return createKeyStrokeWithModifiers(keyCode, 0);
    }

    public static KeyStroke createKeyStrokeWithModifiers(int keyCode, int modifiers) {
    	// OR keeps both masks, so a caller passing a shift bit gets the shortcut mask plus shift.
    	return KeyStroke.getKeyStroke(keyCode, ComponentUtil.menuShortcutMask | modifiers);
    }

    /**
     * Maps the toolkit's old-style mask bits (shift 1, ctrl 2, meta 4, alt 8) to the extended
     * down-mask values; any other value, Ctrl's 2 included, falls to the default 128.
     */
    public static int getMenuShortcutModifier() {
        int shortcutKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        
        switch (shortcutKey) {
        case 1:
        	return 64; // Shift
        case 8:
        	return 512; // Alt
        case 4:
        	return 256; // Meta
        default:
            return 128; // Control
        }
    }
    
    /**
     * Accepts the old or the extended bit for each key and returns only extended bits, dropping
     * all other bits; e.g. 1 | 512 (old shift, extended alt) gives 64 | 512 = 576.
     */
    public static int normalizeModifiers(int rawModifiers) {
        int result = 0;

        if ((rawModifiers & 1) != 0 || (rawModifiers & 64) != 0) {
            result |= 64; // shift
        }

        if ((rawModifiers & 2) != 0 || (rawModifiers & 128) != 0) {
            result |= 128; // ctrl
        }

        if ((rawModifiers & 8) != 0 || (rawModifiers & 512) != 0) {
            result |= 512; // alt
        }

        if ((rawModifiers & 4) != 0 || (rawModifiers & 256) != 0) {
            result |= 256; // meta
        }
        return result;
    }

    public static String getClassName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getObjectClassName(Object obj) {
        return obj.getClass().getName();
    }

    public static String getSimpleClassName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void checkPath(File file) {
        // The Path is discarded; the call matters only because toPath throws InvalidPathException
        // when the path string cannot be converted.
        file.toPath();
    }

    public static boolean isTargetInstance(Component component) {
        // The null check comes first, so a failed lookup never reaches isInstance.
        return targetClass != null && targetClass.isInstance(component);
    }

    public static boolean isSameDouble(double a, double b) {
        // Primitive comparison: NaN never equals itself, and 0.0 equals -0.0.
        return a == b;
    }

    public static boolean isSameFloat(float a, float b) {
        return a == b;
    }

    public static boolean isSameString(String a, String b) {
        // Compares references, so it is true only for the same object, such as two interned
        // strings with equal text.
        return a == b;
    }

    public static Font deriveFont(Font f, int style) {
        return f.deriveFont(style);
    }

    public static long skipBytes(InputStream s, int n) throws IOException {
        // Returns the number of bytes actually skipped, which can be fewer than n.
        return s.skip(n);
    }

    public static void exitProcess(int status) {
        System.exit(status);
    }

    public static void requestGC() {
        System.gc();
    }

    public static boolean isAccessible(AccessibleObject obj) {
        return obj.isAccessible();
    }

    public static boolean makeAccessible(AccessibleObject obj) {
        // Returns at once if the flag is already set; otherwise any exception from setAccessible
        // becomes false instead of propagating.
        if (isAccessible(obj)) return true;
        try {
            obj.setAccessible(true);
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    public static int indexOf(List<?> list, Object item) {
        return list.indexOf(item);
    }

    public static boolean containsKey(Map<?, ?> map, Object key) {
        return map.containsKey(key);
    }

    public static void notifyAll(Object obj) {
        // The caller must hold obj's monitor, or notifyAll throws IllegalMonitorStateException.
        obj.notifyAll();
    }

    public static void waitMonitor(Object obj, long timeout) throws InterruptedException {
        // A zero or negative timeout returns at once, because wait(0) blocks until notified and a
        // negative value throws; the caller must also hold obj's monitor.
        if (timeout <= 0) return;
        obj.wait(timeout);
    }

    public static void setLastModified(File file, long time) {
        file.setLastModified(time);
    }

    public static String getMethodName(Method m) {
        return m.getName();
    }
    
	 /**
	  * Only a one-char input is XORed with 10; longer arrays pass through unchanged. toCharArray
	  * returns a fresh array, so the in-place change does not touch s.
	  */
	 private static char[] toCharBuffer(String s) {
         char[] c = s.toCharArray();
         if (c.length == 1) {
             c[0] ^= (char)10;
         }
         return c;
     }

     /**
      * XORs each char in place with keySeed ^ k, where k comes from i % 7; for example, index 8
      * gives 8 % 7 = 1 and so k = 56. The result is interned.
      */
     private static String xorCharsToString(int keySeed, char[] data) {
         for (int i = 0, n = data.length; i < n; ++i) {
             char k;
             switch (i % 7) {
                 case 0:
                	 k = 79;
                     break;
                 case 1:
                	 k = 56;
                     break;
                 case 2:
                	 k = 45;
                     break;
                 case 3:
                	 k = 97;
                     break;
                 case 4:
                	 k = 92;
                     break;
                 case 5:
                	 k = 98;
                     break;
                 default:
                	 k = 10;
            }
        	 data[i] ^= (keySeed ^ k);
         }
         return new String(data).intern();
     }
}
