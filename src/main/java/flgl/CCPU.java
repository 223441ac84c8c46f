package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class CCPU {
	static DataFlavor clipFlavor;
	private Layout layout;

	private static final String[] messages;

	public CCPU(Layout layout) {
		this.layout = layout;
	}

	public void copySelected() {
		int i;
		Node[] nodes = this.layout.getSelectedNodes();
		Node[] copyNodes = new Node[nodes.length];
		for (i = 0; i < nodes.length; i++) {
			Node copyNode = (Node)nodes[i].copyNode();
			nodes[i].data = copyNode;
			copyNodes[i] = copyNode;
		}
		int edgecount = 0;
		Iterator<Edge> edges = this.layout.getGraph().getEdges();
		while (edges.hasNext()) {
			Edge e = (Edge)edges.next();
			if (this.layout.isSelected(e.getTail()) && this.layout.isSelected(e.getHead()))
				edgecount++;
		}
		Edge[] copyEdges = new Edge[edgecount];
		edgecount = 0;
		edges = this.layout.getGraph().getEdges();
		while (edges.hasNext()) {
			Edge e = (Edge)edges.next();
			if (this.layout.isSelected(e.getTail()) && this.layout.isSelected(e.getHead())) {
				Edge copyEdge = (Edge)e.copyEdge((Node)e.getTail().data, (Node)e.getHead().data);
				copyEdges[edgecount++] = copyEdge;
			}
		}
		ClipboardPayload o = new ClipboardPayload(null);
		o.nodes = copyNodes;
		o.edges = copyEdges;
		ClipboardTransferable t = new ClipboardTransferable(o);
		
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, t);
		} catch (IllegalStateException e) {
			JOptionPane.showMessageDialog(null, messages[1], messages[4], JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean paste() {
		this.layout.unselectItems();
		Transferable t = null;
		try {
			t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		} catch (IllegalStateException e) {
			JOptionPane.showMessageDialog(null, messages[3], messages[0], JOptionPane.ERROR_MESSAGE);
		}
		Object o = null;
		if (t != null)
			try {
				o = t.getTransferData(clipFlavor);
			} catch (UnsupportedFlavorException unsupportedFlavorException) {
				return false;
			} catch (IOException ioexception) {
				return false;
			}
		if (o instanceof ClipboardPayload) {
			ClipboardPayload co = (ClipboardPayload) o;
			if (co.nodes != null && co.nodes.length != 0) {
				double z = 10 / this.layout.getScale(null);
				for (int i = 0; i < co.nodes.length; i++) {
					Node copyNode = (Node)co.nodes[i].copyNode();
					co.nodes[i].data = copyNode;
					copyNode.move(z, z);
					this.layout.addNode(copyNode);
					this.layout.setNodeSelected(copyNode, true);
					co.nodes[i].data = copyNode;
				}
				if (co.edges != null && co.edges.length != 0) {
					for (int i = 0; i < co.edges.length; i++) {
						Edge e = co.edges[i];
						Edge copyEdge = (Edge)e.copyEdge((Node)e.getTail().data, (Node)e.getHead().data);
						copyEdge.move(z, z);
						this.layout.addEdge(copyEdge);
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}
	
    // XORs every char with the key and a position-dependent mask
    private static String decodeString(int key, char[] chars) {
       for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
          case 0:
             mask = 91;
             break;
          case 1:
             mask = 120;
             break;
          case 2:
             mask = 113;
             break;
          case 3:
             mask = 48;
             break;
          case 4:
             mask = 45;
             break;
          case 5:
             mask = 82;
             break;
          default:
             mask = 99;
             break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
       }
       return new String(chars).intern();
    }
    
    private static char[] toDecodeChars(String s) {
        char[] charAry = s.toCharArray();
        if (charAry.length == 1)
        	charAry[0] ^= 0x63;
        return charAry;
    }
    
    // unpacks the length-prefixed chunks of two packed strings into the message table
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        outer: while (true) {
            int key = 72;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String s = decodeString(key, toDecodeChars(chunk));
                switch (stage) {
                case 0:
                    decoded[count++] = s;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    messages = decoded;
                    clipFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ClipboardPayload.class.getName(), messages[2]);
                    break outer;
                default:
                    decoded[count++] = s;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '+';
                    pos = -1;
                    break;
                }
                key = 100;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    } 
}
