/*
 * Refreshes an editor when a run of events ends. notify and begin do nothing. end runs four
 * refresh calls on the panel's editor in a fixed order, then updates the info button tooltip with
 * the editor status when that button is present.
 */
package unnamed;

class ToolTipUpdater implements EventHandler {
    final BasePanel2 panel;
    
    ToolTipUpdater(BasePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void notify(int paramInt, String paramString1, String paramString2) {
        
    }

    @Override
    public void begin() {
        
    }

    @Override
    public void end() {
        panel.editor.reload();
        panel.editor.updateLayout();
        panel.editor.repaintLines();
        panel.editor.updateView();
        // infoButton may be null; without this check, end would throw after the editor refresh.
        if (panel.infoButton != null) {
            panel.infoButton.setToolTipText(toolTipPrefix + panel.editor.getStatus() + "");
        }
    }
    
    /**
     * Decoded once when the class loads, with key 39, and placed before the status text.
     */
    private static final String toolTipPrefix;

    // XOR-decodes an obfuscated string
    private static String decode(int i1, char[] c) {
        int i2 = c.length;          
        for (int i3 = 0; i2 > i3; i3++) {
            int i;
            switch (i3 %7) {
                case 0: i = 50;
                    break;
                case 1: i = 20;
                    break;
                case 2: i = 90;
                    break;
                case 3: i = 52;
                    break;
                case 4: i = 37;
                    break;
                case 5: i = 35;
                    break;
                default: i = 81;
            }
            c[i3] = (char)(c[i3] ^ (i1 ^ i));
        }
        return new String(c).intern();
    }

    /**
     * Only a one-char string gets this extra XOR with 0x51; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x51);
        }
        return c;
    }
    
    static {
        toolTipPrefix = decode(39, toXorChars(""));
    }
}
