package unnamed;

import java.awt.Component;
import java.io.File;

public interface FileActionListener
{
	/**
	 * Called if one file has been selected.
	 */
	public void onFileSelected(File file);

	/**
	 * Called if one or more files have been selected.
	 */
	public void onFilesSelected(File[] files);
	
	/**
	 * Called if one file has been removed
	 */
	public void onFileRemoved(File file);

	/**
	 * Called if files have been dropped
	 */
	public void onFilesDropped(File[] files, Component dropTarget, int dropAction, int dropType);
}
