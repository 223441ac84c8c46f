/*
 * Binds a name that can be read and replaced, together with a label that can be read.
 */
package unnamed;

public interface NameBinding
{
    public String getName();
    public String getLabel();
    public void setName(String name);
}
