/*
 * Tree node for one JDI thread whose parent and label are set by update, not by the constructor,
 * so getParent and toString return null until the first update. update records whether the counter
 * lets the node count as ready. It then builds the label from the thread name, object label,
 * status text, suspension details and monitor information, using ArrayUtil and the strings table,
 * and reports whether the label changed.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

public final class ThreadNode
    implements Checkable
{

    public ThreadNode(ThreadReference threadreference)
    {
        thread = threadreference;
    }

    /**
     * Codes 0 through 5 from ArrayUtil.threadStatus each map to their own table entry; any other
     * code, negative ones included, gets strings[9].
     */
    private static String statusText(ThreadReference threadreference)
    {
        int i = ArrayUtil.threadStatus(threadreference);
        if (i == 0)
        {
            return strings[10];
        }
        if (i == 1)
        {
            return strings[5];
        }
        if (i == 2)
        {
            return strings[15];
        }
        if (i == 3)
        {
            return strings[13];
        }
        if (i == 4)
        {
            return strings[0];
        }
        if (i == 5)
        {
            return strings[14];
        } else
        {
            return strings[9];
        }
    }

    /**
     * Joins the labels of the owned monitors with spaces, appends the contended monitor after
     * strings[8], and prefixes the whole with strings[7]. With no owned monitors it returns the
     * empty string at once, so a contended monitor alone is never reported.
     */
    protected static String describeOwnedMonitors(ThreadReference threadreference)
    {
        List list = ArrayUtil.ownedMonitors(threadreference);
        if (list.size() == 0)
        {
            return "";
        }
        StringBuilder stringbuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            ObjectReference objectreference = (ObjectReference)list.get(i);
            if (i > 0)
            {
                stringbuilder.append(" ");
            }
            stringbuilder.append(ArrayUtil.objectLabel(objectreference));
        }

        ObjectReference objectreference1 = ArrayUtil.contendedMonitor(threadreference);
        if (objectreference1 != null)
        {
            stringbuilder.append(strings[8]);
            stringbuilder.append(ArrayUtil.objectLabel(objectreference1));
            stringbuilder.append("");
        }
        if (stringbuilder.length() > 0)
        {
            return (new StringBuilder()).append(strings[7]).append(stringbuilder).toString();
        } else
        {
            return "";
        }
    }

    public ThreadReference getThread()
    {
        return thread;
    }

    @Override
    public ThreadTreeNode getParent()
    {
        return parent;
    }

    @Override
    public boolean isReady()
    {
        return suspended;
    }

    @Override
    public String toString()
    {
        return description;
    }

    /**
     * A null counter, or one at most zero, marks the node ready: a value of 0 gives true and 3
     * gives false. Only a node that is not ready looks at state: null or NOT_SUSPENDED_BY_EVENT
     * falls back to the live ArrayUtil.isSuspended check, and any other state is written into the
     * label. For a ready node, flag wins over flag1, and with both false nothing is added.
     */
    public boolean update(ThreadGroupNode threadgroupnode, Counter counter, SuspendState state, boolean flag, boolean flag1)
    {
        suspended = counter == null || counter.getValue() <= 0;
        parent = threadgroupnode;
        StringBuilder stringbuilder = new StringBuilder(ArrayUtil.threadName(thread));
        stringbuilder.append(strings[11]);
        stringbuilder.append(ArrayUtil.objectLabel(thread));
        stringbuilder.append(strings[2]);
        stringbuilder.append(statusText(thread));
        stringbuilder.append("");
        if (!suspended)
        {
            if (state == null || state == SuspendState.NOT_SUSPENDED_BY_EVENT)
            {
                if (ArrayUtil.isSuspended(thread))
                {
                    stringbuilder.append(strings[1]);
                } else
                {
                    stringbuilder.append(strings[4]);
                }
            } else
            {
                stringbuilder.append(strings[12]);
                stringbuilder.append(state);
                stringbuilder.append("");
            }
        } else
        if (flag)
        {
            stringbuilder.append(strings[3]);
        } else
        if (flag1)
        {
            stringbuilder.append(strings[6]);
        }
        // Appended only when non-empty, so threads without monitors get no trailing space.
        String s = describeOwnedMonitors(thread);
        if (s.length() > 0)
        {
            stringbuilder.append(" ");
            stringbuilder.append(s);
        }
        String s1 = stringbuilder.toString();
        // The first call always returns true, because description is still null and equals(null)
        // is false.
        boolean flag2 = !s1.equals(description);
        description = s1;
        return flag2;
    }

    /**
     * Single-character chunks get one extra XOR with a fixed constant; longer chunks pass through
     * unchanged.
     */
    private static char[] prepare(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 0x75;
        }
        return ac;
    }

    /**
     * XORs each char with key combined with a constant that cycles every seven positions, then
     * interns the result.
     */
    private static String decode(int key, char ac[])
    {
        for (int i = 0; i < ac.length; i++)
        {
            int k;
            switch (i % 7)
            {
            case 0:
                k = 61;
                break;
            case 1:
                k = 32;
                break;
            case 2:
                k = 56;
                break;
            case 3:
                k = 52;
                break;
            case 4:
                k = 14;
                break;
            case 5:
                k = 121;
                break;
            default:
                k = 117;
                break;
            }
            ac[i] ^= key ^ k;
        }
        return (new String(ac)).intern();
    }

    /**
     * Replaced on every update, so it follows the group passed to the latest call.
     */
    private ThreadGroupNode parent;
    private ThreadReference thread;
    private String description;
    /**
     * Set only by update and returned by isReady.
     */
    private boolean suspended;
    private static final String strings[];

    // decodes the string table
    static 
    {
        String as[] = new String[0x10];
        java.util.Arrays.fill(as, "");
        int i = 0;
        String s1;
        String s2;
        int j;
        int k;
        s1 = "";
        s2 = "";
        j = s1.length();
        k = 7;
        int l = -1;
        outer:
        do
        {
            // Chunks from the first source are decoded with key 127, because continue outer resets
            // it. After the switch to the second source, each chunk uses 107.
            int k1 = 127;
            l++;
            String s3 = s1.substring(l, Math.min(l + k, j));
            int j1 = -1;
            do
            {
                String s4 = decode(k1, prepare(s3));
                switch (j1)
                {
                case 0: // '\0'
                    as[i++] = s4;
                    l += k;
                    if (l < j)
                    {
                        k = s1.charAt(l);
                        break;
                    }
                    break outer;

                default:
                    as[i++] = s4;
                    l += k;
                    if (l < j)
                    {
                        k = s1.charAt(l);
                        continue outer;
                    }
                    s1 = s2;
                    j = s1.length();
                    k = 11;
                    l = -1;
                    break;
                }
                k1 = 107;
                l++;
                s3 = s1.substring(l, Math.min(l + k, j));
                j1 = 0;
            } while (true);
        } while (true);
        strings = as;
    }
}
