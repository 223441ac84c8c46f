/*
 * Tree node for one JDI thread group, holding its parent group node and a label computed once at
 * construction by ArrayUtil.groupName. toString returns that label and never recomputes it.
 */
package unnamed;

import com.sun.jdi.ThreadGroupReference;

public final class ThreadGroupNode
    implements ThreadTreeNode
{

    public ThreadGroupNode(ThreadGroupReference threadgroupreference, ThreadGroupNode threadgroupnode)
    {
        group = threadgroupreference;
        parent = threadgroupnode;
        description = ArrayUtil.groupName(threadgroupreference);
    }

    public ThreadGroupReference getGroup()
    {
        return group;
    }

    @Override
    public ThreadTreeNode getParent()
    {
        return parent;
    }

    @Override
    public String toString()
    {
        return description;
    }

    private ThreadGroupReference group;
    private ThreadGroupNode parent;
    private String description;
}
