package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import solsavo.tool.SolsaVoDialog;

public class ComponentInspectorDialog {
	private static final String[] messages;

    private JDialog dialog;
    private JTextArea logArea;
    private Component owner;
    private boolean visible;

    private AWTEventListener listener = event -> describeEvent(event);

    public ComponentInspectorDialog(Component owner) {
        this.owner = owner;
    }

    public void setDialogVisible(boolean show) {
        if (visible == show) return;
        visible = show;
        
        if (visible) {
            ComponentUtil.addAwtEventListener(listener, 52L);
            if (dialog == null) {
                dialog = createDialog();
                dialog.pack();
                dialog.setLocationRelativeTo(owner);
            }
            dialog.setVisible(true);
        } else {
            ComponentUtil.removeAwtEventListener(listener);
            dialog.setVisible(false);
        }
    }

    private JDialog createDialog() {
        JDialog dlg = SolsaVoDialog.createDialog(owner, false);
        dlg.setTitle(messages[0]);
        
        Container pane = dlg.getContentPane();
        pane.setLayout(new BorderLayout());
        
        logArea = new AccessibleTextArea(6, 40, messages[6]);
        pane.add(logArea, messages[7]);
        return dlg;
    }

    private void describeEvent(AWTEvent event) {
        if (event.getID() != 1004) return;

        Component comp = ((ComponentEvent) event).getComponent();
        StringBuilder sb = new StringBuilder();
        sb.append(messages[1]).append(comp.toString());

        AccessibleContext ctx = comp.getAccessibleContext();
        if (ctx != null) {
            sb.append(messages[4]).append(ctx.getAccessibleName());
            if (comp instanceof AbstractButton) {
                sb.append(messages[8]).append(((AbstractButton) comp).getText());
                sb.append(messages[3]).append(((AbstractButton) comp).getActionCommand());
            }
        }

        Component parent = comp.getParent();
        sb.append(messages[2]);
        if (parent != null && parent.getAccessibleContext() != null) {
            sb.append(messages[5]).append(parent.getAccessibleContext().getAccessibleName());
        }

        logArea.setText(sb.toString());
    }
    
    // decodes the message table from length-prefixed chunks
    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        outer: while (true) {
            int key = 61;
            pos++;
            String chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
            int stage = -1;
            while (true) {
                String text = xorCharsToString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 31;
                pos++;
                chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
                stage = 0;
            }
        }
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= (char)14;
        }
        return c;
    }
    
    private static String xorCharsToString(int keySeed, char[] data) {
         for (int i = 0, n = data.length; i < n; ++i) {
             char k;
             switch (i % 7) {
                 case 0:
                     k = 106;
                 break;
                 
                 case 1:
                     k = 103;
                 break;
                 
                 case 2:
                     k = 25;
                 break;
                 
                 case 3:
                     k = 96;
                 break;
                 
                 case 4:
                     k = 4;
                 break;
                 
                 case 5:
                     k = 109;
                 break;
                 
                 default:
                     k = 14;
                 break;
             }
         data[i] ^= (keySeed ^ k);
         }
         return new String(data).intern();
     }
}
