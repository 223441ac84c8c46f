package unnamed;

public interface Checkable extends NodeProvider
{
	public boolean isReady();
}
