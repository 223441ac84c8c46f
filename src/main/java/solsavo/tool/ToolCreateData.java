/*
 * Services a tool gets from its host: storing and fetching string data per class and int key,
 * writing files and creating temporary ones, opening URLs and files for editing, and showing
 * error, message and question dialogs.
 */
package solsavo.tool;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

public interface ToolCreateData {

	void guiChanged();

	String getData(Class<?> arg1, int arg2);

	String writeFile(File arg1, Charset arg2, boolean arg3, String arg4);

	void parentChanged(File arg1);

	void storeData(Class<?> arg1, int arg2, String arg3);

	void autoCSD(File arg1);

	File createTmpFile(Component arg1, String arg2, String arg3, String arg4, Charset arg5, String arg6);

	void openURL(URL url) throws IOException;

	void editFile(File file);
	
	void showError(Component arg1, String arg2, String arg3);
	
	void showMessage(Component arg1, String arg2, String arg3);
	
	String showQuestion(Component arg1, String arg2, String arg3, String arg4, String arg5);
	
}
