package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProjectFileOpener {

  private static FileFilter xmlFilter;

  private Frame owner;
  private BaseFileChooser chooser;


  public ProjectFileOpener(Frame owner) {
    this.owner = owner;
  }

  public void showChooser() {
    if (chooser == null) {
      chooser = new BaseFileChooser(DialogType.TEST_SI, owner, strings[4], EnumSet.noneOf(ChooserFlag.class));
      chooser.addChoosableFileFilter(xmlFilter);
      chooser.finishSetup();
      chooser.setFileFilter(xmlFilter);
      chooser.addActionListener(
          evt -> {
            if (!evt.getActionCommand().equals(strings[2])) {
              return;
            }
            File file = chooser.getSelectedFile();
            if (file == null) {
              return;
            }
            loadProject(file);
          });
    }
    chooser.setDialogVisible(true);
  }

  private void loadProject(File file) {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder db;
    try {
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbFactory.setExpandEntityReferences(false);
      db = dbFactory.newDocumentBuilder();
      Document document = db.parse(file);
      Element element = document.getDocumentElement();
      if (!element.getTagName().equals(strings[1])) {
        return;
      }
      StructureConfig config = new StructureConfig(element);
      File baseFile = new File(file.getParentFile(), config.getName());
      ActionRouter.getInstance().open(baseFile, config);
    } catch (ParserConfigurationException | XmlException | IOException | SAXException x) {
      // nothing more to do than report it
      x.printStackTrace();
    }
  }

  private static final String[] strings;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 55;
    }
    return chars;
  }

  private static String decrypt(int prev, char[] chars) {
    for (int i=0, len = chars.length; i < len; i++) {
      chars[i] ^= prev ^ ((i % 7 == 0) ? 53 : (i % 7 == 1) ? 76 : (i % 7 == 2) ? 86 : (i % 7 == 3) ? 18 : (i % 7 == 4) ? 47 : (i % 7 == 5) ? 63 : 55);
    }

    return new String(chars).intern();
  }

  // decodes the string table, which is stored in two packed segments, then creates the filter
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    outer: while (true) {
      int key = 65;
      pos++;
      String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
      int segment = -1;
      while (true) {
        String value = decrypt(key, toXorChars(chunk));
        switch (segment) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strings = decoded;
            xmlFilter = new ExtensionFileFilter(strings[0], strings[3]);
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            pos = -1;
            break;
        }
        key = 49;
        pos++;
        chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
        segment = 0;
      }
    }
  }
}
