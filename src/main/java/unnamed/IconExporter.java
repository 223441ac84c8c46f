package unnamed;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import solsavo.ScalableIcon;

import org.w3c.dom.DOMImplementation;

public class IconExporter
{

  private static final String[] strings;
  private static BaseFileChooser chooser;
  private static AccessibleTextField sizeField;

  // Decodes the string table.
  static
  {
    String[] decoded = new String[30];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    outer: while (true)
    {
      int key = 11;
      pos++;
      String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
      int phase = -1;
      while (true)
      {
        String value = decodeString(key, xorChars(chunk));
        switch (phase)
        {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            pos = -1;
            break;
        }
        key = 115;
        pos++;
        chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
        phase = 0;
      }
    }
  }

  /**
   * Creates the file chooser for exporting icons if it does not exist yet,
   * then shows it. The chooser has a field for the icon size and validates
   * the selection before closing.
   */
  public static void showExportDialog()
  {
    if (chooser == null)
    {
      chooser = new BaseFileChooser(DialogType.CHOOSE,
        ActionRouter.getMainFrame(), strings[22],
        EnumSet.of(ChooserFlag.STAYUP_PIN), null);

      FormPanel formBuilder = chooser.getAccessoryPanel();
      sizeField = new AccessibleTextField(10, strings[20]);
      sizeField.setText(strings[13]);
      formBuilder.addLabel(strings[12], 33792);
      formBuilder.add(sizeField, 33945);

      chooser.setDialogTitle(strings[17]);
      chooser.setCurrentDirectory(DefaultDirectory.getCurrentFile());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      chooser.addActionListener(e -> {
        if (e.getActionCommand().equals(strings[1]))
        {
          File file = chooser.getSelectedFile();
          if (file != null)
          {
            if (validateSelection(chooser, file))
              chooser.setOpen(false);
          }
        }
      });
    }
    chooser.setOpen(true);
  }

  /**
   * Writes an image of the specified icon to the specified directory. The
   * file name is the prefix followed by the size.
   *
   * @param icon the icon
   * @param size the dimension of the image to write (width == height)
   * @param dir the directory
   * @param prefix the prefix of the name
   * @param screen the graphics configuration used to render the icon
   * @param domImp not used
   * @param zoom not used
   */
  private static void writeIcon(ScalableIcon icon, int size, File dir,
    String prefix, GraphicsConfiguration screen, DOMImplementation domImp,
    double zoom)
  {
    icon.setup(size, size);
    Image img = icon.getImage(screen);
    String name = prefix + "" + size;
    try
    {
      ImageIO.write((RenderedImage) img, strings[9],
          new File(dir, name + strings[27]));
    }
    catch (IOException e)
    {
      System.err.println(e);
    }
  }

  private static boolean validateSelection(Component parent, File file)
  {
    // Check that the selection is a directory

    if (!file.isDirectory())
    {
      MessageDialog.showError(parent, strings[15]
          + file.getAbsolutePath() + strings[28]);
      return false;
    }

    // Check that size is parsable

    String text = sizeField.getText();
    int size;
    try
    {
      size = Integer.parseInt(text);
    }
    catch (NumberFormatException nfe)
    {
      MessageDialog.showError(parent, strings[29]);
      return false;
    }

    if (size < 16)
    {
      MessageDialog.showError(parent, strings[18]);
      return false;
    }
    else if (size > 400)
    {
      MessageDialog.showError(parent, strings[8]);
      return false;
    }

    GraphicsConfiguration screen = (new BufferedImage(10, 10,
          BufferedImage.TYPE_4BYTE_ABGR)).createGraphics().getDeviceConfiguration();

    Theme theme = Theme.getInstance();
    for (int i = 0; i < 4; i++) // export for each theme variation
    {
      theme.setFirstFlag(i > 0);
      theme.setSecondFlag(i > 1);
      theme.setThirdFlag(i > 2);
      
      String suffix = theme.getThemeSuffix();
      for (IconKind iconKind : IconKind.values())
        writeIcon(IconLoader.getIcon(iconKind), size, file,
          strings[14] + iconKind.name() + suffix,
          screen, null, -1);
      
      for (ShapeKind shapeKind : ShapeKind.values())
        writeIcon(ImageFactory.getForKind(shapeKind, strings[0]), size, file,
          strings[4] + shapeKind.name() + suffix,
          screen, null,
          shapeKind == ShapeKind.G ? 2.5 : 1.5);

      List<String> plugins = new ArrayList<String>();
      plugins.add(strings[25]);
      plugins.add(strings[10]);

      plugins.add(strings[16]);
      plugins.add(strings[7]);
      plugins.add(strings[21]);
      plugins.add(strings[11]);
      plugins.add(strings[2]);
      plugins.add(strings[24]);
      plugins.add(strings[26]);

      // Load the additional icon classes through their own class loader.

      URL urls[] = new URL[1];
      File dirToScan = new File(AppDirectories.getRootDir(),
        strings[3]);
      File jarFile = new File(dirToScan, strings[5]);
      try
      {
        urls[0] = jarFile.toURI().toURL();
      }
      catch (MalformedURLException e)
      {
        MessageDialog.showNotice(parent, strings[19]);
      }
      catch (IllegalArgumentException e)
      {
        MessageDialog.showNotice(parent, strings[23]);
      }
      if (urls[0] != null)
      {
        URLClassLoader loader = new URLClassLoader(urls);
        for (String className : plugins)
        {
          Class clazz = ReflectionHelper.loadClass(loader, className, null);
          if (clazz == null) continue;
          Constructor ctor = ReflectionHelper.getConstructor(clazz, null);
          if (ctor == null) continue;
          Object obj = ReflectionHelper.newInstance(ctor, null);
          if (obj instanceof ScalableIcon == false)
            continue;
          ScalableIcon plugin = (ScalableIcon) obj;
          writeIcon(plugin, size, file,
            strings[6] + className + suffix,
            screen, null, -1);
        }
      }
    }
    theme.setFirstFlag(false);
    theme.setSecondFlag(false);
    theme.setThirdFlag(false);
    return true;
  }

  private static char[] xorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 26;
    return chars;
  }

  private static String decodeString(int iv, char[] chars)
  {
    int len = chars.length;
    int var = iv;
    for (int i = 0; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (var ^ (i % 7 == 0 ? 122
          : (i % 7 == 1 ? 46
            : (i % 7 == 2 ? 82
              : (i % 7 == 3 ? 70 : (i % 7 == 4 ? 120
                : (i % 7 == 5 ? 126 : 26))))))));
    }
    return new String(chars).intern();
  }

}
