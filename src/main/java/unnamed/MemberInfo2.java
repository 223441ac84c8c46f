/*
 * Describes a member entry. It is ordered through Comparable and by compareOrder and compareScope,
 * gives indexed access to Displayable entries and ThemeColor items with their sizes, exposes name,
 * signature and label text, and checks modifiers either by flag mask or one at a time.
 */
package unnamed;

public interface MemberInfo2 extends Comparable<MemberInfo2> {
    boolean isAvailable();
    int compareOrder(MemberInfo2 member);
    int compareScope(MemberInfo2 member);
    Displayable getNamedEntry(int index);
    int getSize();
    ThemeColor getItem(int index);
    String getName();
    String getSignature();
    String getDescription();
    Displayable getEntryByIndex(int index);
    int getCount();
    String getOwnerName();
    String getSourceName();
    String getPath();
    String getLabel();
    String getTypeName();
    String getKey();
    boolean isResolved();
    boolean hasFlag(int mask);
    boolean isPublic();
    boolean isProtected();
    boolean isPrivate();
    boolean isStatic();
    boolean isFinal();
    boolean isAbstract();
    boolean hasModifier(int mask);
    boolean isInContext(int context);
    String getDetailText();
}
