/*
 * Reads toolbar grip dimensions from Swing's Synth toolbar UI through reflection. The class
 * initializer builds a table of member names, then resolves a private icon field of SynthToolBarUI
 * and the icon class's width and height methods once. Each public getter reads that icon from the
 * given UI, gets a SynthContext for the toolbar, invokes the resolved method and returns null
 * whenever a lookup failed or the result is not an Integer. When nothing is resolved, both getters
 * return null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthToolBarUI;

/**
 * Provides reflective access to the Synth toolbar internals.
 */
public final class ToolBarReflection
{
    /**
     * Icon field of SynthToolBarUI; null unless it was found and is accessible.
     */
    private static Field uiIconField;
    private static Method widthMethod;
    private static Method heightMethod;
    
    private static final String[] strings;

    private ToolBarReflection()
    {
    }
    
    /**
     * Gets grip area height. Returns null if cannot get the height using reflection.
     * @param ui UI instance.
     * @param toolBar Tool bar.
     */
    public static Integer getGripHeight(ToolBarUI ui, JToolBar toolBar)
    {
        if (!(ui instanceof SynthToolBarUI))
            return null;

        if (heightMethod == null)
            return null;

        // The field is read from this ui instance, so the size reflects that UI's own icon.
        Object icon = ReflectionHelper.getFieldValue(uiIconField, ui, null);
        if (!(icon instanceof Icon))
            return null;

        SynthContext context = ((SynthToolBarUI)ui).getContext(toolBar);
        if (context == null)
            return null;

        Object height = ReflectionHelper.invokeMethod(heightMethod, icon, null, context);
        if (height instanceof Integer)
            return (Integer)height;

        return null;
    }

    /**
     * Gets grip area width. Returns null if cannot get the width using reflection.
     * @param ui UI instance.
     * @param toolBar Tool bar.
     */
    public static Integer getGripWidth(ToolBarUI ui, JToolBar toolBar)
    {
        if (!(ui instanceof SynthToolBarUI))
            return null;

        if (heightMethod == null)
            return null;

        Object icon = ReflectionHelper.getFieldValue(uiIconField, ui, null);
        if (!(icon instanceof Icon))
            return null;

        SynthContext context = ((SynthToolBarUI)ui).getContext(toolBar);
        Object width = ReflectionHelper.invokeMethod(widthMethod, icon, null, context);
        if (width instanceof Integer)
            return (Integer)width;

        return null;
    }
    
    /**
     * Initializes reflection data.
     */
    private static void initReflection()
    {
        // On major version 9 or higher resolution is skipped, leaving all three members null.
        if (Version.getCurrent().getMajor() >= 9)
            return;

        // Two candidate class names are tried in order, and the first that loads is used.
        Class<?> iconClass = ReflectionHelper.forName(strings[1], null);
        if (iconClass == null)
            iconClass = ReflectionHelper.forName(strings[4], null);

        if (iconClass == null)
            return;

        uiIconField = ReflectionHelper.getDeclaredField(SynthToolBarUI.class, strings[0], null);
        if (uiIconField == null)
            return;

        // Each step returns early on failure. Because heightMethod is resolved last, a non-null
        // heightMethod means the field and width method were resolved too.
        if (!AccessChecker.isAccessible(uiIconField))
        {
            uiIconField = null;
            return;
        }

        widthMethod = ReflectionHelper.getMethod(iconClass, strings[3], null, SynthContext.class);
        if (widthMethod == null)
            return;

        if (!AccessChecker.isAccessible(widthMethod))
        {
            widthMethod = null;
            return;
        }

        heightMethod = ReflectionHelper.getMethod(iconClass, strings[2], null, SynthContext.class);
        if (heightMethod == null)
            return;

        if (!AccessChecker.isAccessible(heightMethod))
            heightMethod = null;
    }

    static
    {
        String[] ss = new String[5];
        java.util.Arrays.fill(ss, "");
        int i = 0;
        String s = "";
        int l = s.length();
        int c = 10;
        int x = -1;
        int key = '=';
        boolean last = false;
        // Each chunk's length is read from the string itself; the first chunk's length is given by
        // c. Each chunk is decoded with the current key, and a second block with its own key
        // follows.
        while (l > 0)
        {
            ++x;
            ss[i++] = decodeString(key, toKeyChars(s.substring(x, x + c)));
            if ((x += c) < l)
            {
                c = s.charAt(x);
                continue;
            }

            if (last)
                break;

            // Switch to the second encoded block
            s = "";
            l = s.length();
            c = 12;
            x = -1;
            key = 'x';
            last = true;
        }

        strings = ss;
        // Must run after strings is assigned, because initReflection reads member names from it.
        initReflection();
    }
    
    private static char[] toKeyChars(String s)
    {
        char[] k = s.toCharArray();
        // Single-character chunks get an extra XOR before the shared decoding.
        if (k.length == 1)
            k[0] ^= 0x12;

        return k;
    }
    
    private static String decodeString(int key, char[] c)
    {
        int l = c.length;
        for (int i = 0; i < l; ++i)
            c[i] = (char)(c[i] ^ key ^ (new int[] { '^', 'v', 'O', '/', '3', '&', 0x12 })[i % 7]);

        // Interning lets equal decoded names share one String instance.
        return new String(c).intern();
    }
}
