package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.filechooser.FileFilter;

public class ProfileViewer extends Application implements ActionListener {

    static DecimalFormat decimalFormat;

    private static FileFilter fileFilter;

    JSlider slider;
    JScrollBar scrollBar;

    private JCheckBox followCheckBox;
    JLabel statusLabel;
    JLabel infoLabel;
    private JLabel sliderLabel;

    ListPanel canvas;
    private FormPanel controlPanel;
    private JPanel navPanel;
    private IconToggleButton2 toggleButton;
    private IconToggleButton2 pinButton;
    private CheckMenuItem topCheckItem;

    DataSet data;
    double[][] values;
    String sourceName;
    String subtitle;

    List<WeightedColor> series;
    boolean[] visibleSeries;
    int visibleCount = 1;

    EditorPane2 controller;
    private boolean frozen;

    private ShortcutMenuItem clearItem;

    int selectionStart = -1;
    int selectionEnd = -1;
    int anchorIndex = -1;
    int highlightIndex = -1;
    boolean[] rangeVisible;

    private int[] leftIndexByX;
    private int[] rightIndexByX;

    int startPos = -2;
    int endPos;
    private int centerPos;
    boolean lockScroll;

    boolean showMarkers = true;
    boolean showGrid = true;
    boolean showTicks = true;
    boolean vertical;

    private String fileName;
    private String directory;

    private ActionListener seriesToggleListener = event -> {
        String name = event.getActionCommand();
        boolean enabled = ((JCheckBoxMenuItem) event.getSource()).getState();
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i).getName().equals(name)) {
                visibleSeries[i] = enabled;
                break;
            }
        }
        highlightIndex = -1;
        statusLabel.setText(" ");
        infoLabel.setText(" ");
        computeMaxValue();
        canvas.repaint();
    };

    double maxValue;
    int scrollPos;
    int windowSize;
    int zoomLevel = 5;

    boolean dataChanged;
    boolean normalized;

    private CharsetFileChooser saveDialog;

    public ProfileViewer(DataSet data, boolean preferWindow, String fileName, String colWidth, List<WeightedColor> series,
                         EditorPane2 controller, String filePath, boolean[] visibleMemos) {
        super(null, null, preferWindow ? 1 : 0, ShapeKind.CPG, 1, -1);
        this.data = data;
        this.sourceName = fileName;
        subtitle = colWidth;
        this.series = series;
        this.controller = controller;
        updateTitle(filePath);
        visibleSeries = new boolean[this.series.size()];
        visibleSeries[this.series.size() - 1] = true;
        setValues(this.data.valueMatrix, true);
        rebuildIndexes();
        if (visibleMemos != null)
            updateRangeVisible(visibleMemos);
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        controlPanel = new FormPanel();
        content.add(controlPanel, messages[48]);
        statusLabel = new JLabel(" ");
        infoLabel = new JLabel(" ");
        navPanel = new JPanel(false);
        navPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        toggleButton = UiFactory.createEscapeEnterItem(statusLabel);
        toggleButton.addActionListener(this);
        toggleButton.setSelected(frameWindow == null);
        if (!isInteractive()) {
            ComponentUtil.setShown(toggleButton, false);
        }
        navPanel.add(toggleButton);
        pinButton = UiFactory.createAlwaysOnTopItem(statusLabel);
        pinButton.setVisible(frameWindow != null);
        pinButton.addActionListener(this);
        navPanel.add(pinButton);
        navPanel.add(statusLabel);
        content.add(navPanel, messages[18]);
        updateNavVisibility();
        sliderLabel = new JLabel(messages[11]);
        slider = new JSlider();
        slider.getAccessibleContext().setAccessibleName(messages[26]);
        slider.addChangeListener(event -> {
            zoomLevel = slider.getValue();
            if (lockScroll) {
                scrollPos = centerPos;
            }
            canvas.repaint();
        });
        followCheckBox = new JCheckBox(messages[61], false);
        followCheckBox.addActionListener(event -> {
            lockScroll = followCheckBox.isSelected();
            if (lockScroll && scrollPos != centerPos) {
                scrollPos = centerPos;
                canvas.repaint();
            }
        });
        scrollBar = new JScrollBar(0);
        scrollBar.addAdjustmentListener(event -> {
            if (scrollPos == event.getValue()) {
                return;
            }
            scrollPos = event.getValue();
            if (lockScroll && this.controller != null) {
                this.controller.moveTo(this.data.startRow[scrollPos], false);
                updateRange(this.controller.getStartPos(), this.controller.getEndPos());
            }
            canvas.repaint();
        });
        canvas = new ListPanel(this);
        layoutComponents();
        installMenus(buildMenus());
        initWindow();
        updateSize();
        initBounds();
        getFrameComponent().validate();
        restoreState(isRestoreEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        boolean selected = false;
        Object source = event.getSource();
        if (source instanceof AbstractButton) {
            selected = ((AbstractButton) source).isSelected();
        }
        if (command.equals(messages[7])) {
            close();
        } else if (command.equals(messages[51])) {
            openSaveDialog();
        } else if (command.startsWith(messages[1])) {
            if (controller != null) {
                controller.commit();
            }
        } else if (command.equals(messages[33])) {
            closeView();
        } else if (command.equals(messages[28])) {
            if (selected == vertical) {
                return;
            }
            vertical = selected;
            int oldW = canvas.getWidth();
            int oldH = canvas.getHeight();
            layoutComponents();
            highlightIndex = -1;
            statusLabel.setText(" ");
            infoLabel.setText(" ");
            canvas.setPreferredSize(new Dimension(oldH, oldW));
            controlPanel.validate();
            getFrameComponent().setSize(1, 1);
            packWindow();
            canvas.setPreferredSize(null);
        } else if (command.equals(messages[14])) {
            showTicks = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(messages[35])) {
            showGrid = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(messages[17])) {
            showMarkers = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(messages[59])) {
            if (frameWindow == null || frameWindow.isAlwaysOnTop() == selected) {
                return;
            }
            frameWindow.setAlwaysOnTop(selected);
            if (pinButton.isSelected() != selected) {
                pinButton.setSelected(selected);
            }
            if (topCheckItem.isSelected() != selected) {
                topCheckItem.setSelected(selected);
            }
        } else if (command.equals(messages[29])) {
            if (internalFrame != null) {
                expand();
            }
        } else if (command.equals(messages[31])) {
            if (internalFrame == null) {
                collapse();
            }
        } else {
            ActionRouter.getInstance().dispatch(event);
        }
    }

    public void clearData() {
        if (controller == null) {
            return;
        }
        controller = null;
        clearItem.setEnabled(false);
        updateTitle(null);
        rangeVisible = null;
        leftIndexByX = null;
        rightIndexByX = null;
        canvas.repaint();
    }

    @Override
    public void collapse() {
        if (internalFrame != null) {
            return;
        }
        if (saveDialog != null) {
            saveDialog.getDialog().dispose();
            saveDialog = null;
        }
        if (pinButton != null) {
            pinButton.setVisible(false);
        }
        if (topCheckItem != null) {
            ComponentUtil.setShown(topCheckItem, false);
        }
        if (toggleButton != null) {
            toggleButton.setSelected(true);
        }
        super.collapse();
    }

    @Override
    public void expand() {
        if (frameWindow != null) {
            return;
        }
        if (pinButton != null) {
            pinButton.setVisible(true);
        }
        if (topCheckItem != null) {
            ComponentUtil.setShown(topCheckItem, true);
        }
        super.expand();
        if (pinButton != null) {
            pinButton.setSelected(frameWindow.isAlwaysOnTop());
        }
        if (topCheckItem != null) {
            topCheckItem.setSelected(frameWindow.isAlwaysOnTop());
        }
        if (toggleButton != null) {
            toggleButton.setSelected(false);
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void highlightRange(int startIdx, int start, int endIdx, int end) {
        if (frozen) {
            return;
        }
        if (startIdx == -1) {
            if (selectionStart == -1) {
                return;
            }
            selectionStart = -1;
            canvas.repaint();
            return;
        }
        int maxX = leftIndexByX.length;
        int startAxis = startIdx >= maxX ? maxX - 1 : startIdx;
        int endAxis = endIdx >= maxX ? maxX - 1 : endIdx;
        int lo = leftIndexByX[startAxis];
        int hi = rightIndexByX[endAxis];
        while (lo < values.length
                && (data.endRow[lo] < startIdx || (data.endRow[lo] == startIdx && data.endCol[lo] < start))) {
            lo++;
        }
        if (lo == values.length) {
            lo--;
        }
        while (hi >= 0
                && (data.startRow[hi] > endIdx || (data.startRow[hi] == endIdx && data.startCol[hi] > end))) {
            hi--;
        }
        if (hi == -1) {
            hi++;
        }
        if (lo > hi) {
            if (selectionStart == -1) {
                return;
            }
            selectionStart = -1;
            canvas.repaint();
            return;
        }
        if (anchorIndex != -1 && lo == selectionStart && hi == selectionEnd) {
            return;
        }
        anchorIndex = lo;
        selectionStart = lo;
        selectionEnd = hi;
        int newPos = scrollPos;
        if (selectionEnd > newPos + windowSize - 1) {
            newPos = selectionEnd - windowSize + 1;
        }
        if (selectionStart < newPos) {
            newPos = selectionStart;
        }
        if (newPos != scrollPos) {
            scrollBar.setValue(newPos);
        } else {
            canvas.repaint();
        }
    }

    public void setRange(int start, int end) {
        if (frozen) {
            return;
        }
        int oldStart = startPos;
        int oldEnd = endPos;
        updateRange(start, end);
        if (oldStart != startPos || oldEnd != endPos) {
            if (lockScroll && startPos >= 0) {
                scrollPos = startPos;
            }
            canvas.repaint();
        }
    }

    public void setSeriesMask(boolean[] mask) {
        if (frozen) {
            return;
        }
        updateRangeVisible(mask);
        canvas.repaint();
    }

    public void setFrozen(boolean frozen) {
        if (this.frozen == frozen) {
            return;
        }
        this.frozen = frozen;
        updateTitle(null);
        if (this.frozen) {
            lockScroll = false;
            followCheckBox.setEnabled(false);
            startPos = -2;
        } else {
            lockScroll = followCheckBox.isSelected();
            followCheckBox.setEnabled(true);
            refreshRange();
        }
        canvas.repaint();
    }

    public void setFile(String filePath) {
        updateTitle(filePath);
    }

    public void replaceData(DataSet data, boolean[] mask) {
        boolean wasFrozen = frozen;
        if (frozen) {
            frozen = false;
        }
        this.data = data;
        setValues(this.data.valueMatrix, false);
        rebuildIndexes();
        if (mask != null) {
            updateRangeVisible(mask);
        }
        anchorIndex = -1;
        highlightIndex = -1;
        selectionStart = -1;
        selectionEnd = -1;
        statusLabel.setText(" ");
        infoLabel.setText(" ");
        canvas.repaint();
        if (wasFrozen) {
            updateTitle(null);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            ActionRouter.getInstance().register(getWindowTitle(), this, getRegistration());
        } else {
            ActionRouter.getInstance().unregister(this, getRegistration());
        }
    }

    @Override
    public void onHide(boolean destroy) {
        close();
    }

    @Override
    public void updateNavVisibility() {
        navPanel.setVisible(isShown());
    }

    private void rebuildIndexes() {
        int maxColumn = data.endRow[values.length - 1];
        leftIndexByX = new int[maxColumn + 1];
        rightIndexByX = new int[maxColumn + 1];
        int i = 0;
        for (int col = 0; col <= maxColumn; col++) {
            while (i < values.length && data.endRow[i] < col) {
                i++;
            }
            leftIndexByX[col] = i;
        }
        i = values.length - 1;
        for (int col = maxColumn; col >= 0; col--) {
            while (i >= 0 && data.startRow[i] > col) {
                i--;
            }
            rightIndexByX[col] = i;
        }
        refreshRange();
    }

    private String buildExportText() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[41]);
        for (WeightedColor color : series) {
            sb.append(" ").append(color.getName());
        }
        sb.append("\n");
        sb.append(messages[37]);
        for (WeightedColor color : series) {
            sb.append(" ").append(color.getWeight());
        }
        sb.append("\n");
        for (int i = 0; i < values.length; i++) {
            sb.append(i + 1);
            sb.append(" ").append(data.startRow[i] + 1);
            sb.append(" ").append(data.startCol[i] + 1);
            for (int j = 0; j < values[0].length; j++) {
                sb.append(" ").append(values[i][j]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private String getWindowTitle() {
        return messages[62] + fileName + "";
    }

    private void refreshRange() {
        if (controller == null) {
            startPos = -2;
            return;
        }
        updateRange(controller.getStartPos(), controller.getEndPos());
        if (lockScroll) {
            scrollPos = centerPos;
        }
    }

    final void applySelection() {
        if (controller == null || frozen) {
            return;
        }
        controller.selectRange(data.startRow[selectionStart], data.startCol[selectionStart], data.endRow[selectionEnd], data.endCol[selectionEnd], false);
    }

    private void layoutComponents() {
        controlPanel.setVisible(false);
        controlPanel.removeAll();
        scrollBar.setOrientation(vertical ? 1 : 0);
        // the numbers are packed layout constraints understood by FormPanel
        if (vertical) {
            controlPanel.add(sliderLabel, 34049);
            controlPanel.add(slider, 1035);
            controlPanel.add(followCheckBox, 33793);
            controlPanel.add(canvas, 1438);
            controlPanel.add(scrollBar, 1413);
        } else {
            controlPanel.add(sliderLabel, 1280);
            controlPanel.add(slider, 1034);
            controlPanel.add(followCheckBox, 1025);
            controlPanel.add(canvas, 1439);
            controlPanel.add(scrollBar, 1419);
        }
        controlPanel.setVisible(true);
    }

    private List<JMenu> buildMenus() {
        List<JMenu> menus = new ArrayList<>();
        clearItem = new ShortcutMenuItem(65535, messages[32], 'D', null, 0, 0, null);
        MnemonicMenu fileMenu = new MnemonicMenu(1, messages[8], 'l', null, false, ActionRouter.getRecentFiles(), this);
        MnemonicMenu profileMenu = new MnemonicMenu(65535, messages[22], 'F', null, false,
                new Object[]{new HiddenMenu(messages[4]),
                        new ShortcutMenuItem(1, messages[12]),
                        new ShortcutMenuItem(1, messages[54]),
                        new ShortcutMenuItem(65535, messages[20], '\u0000', null, KeyEvent.VK_W, ComponentUtil.shortcutMask, null),
                        fileMenu,
                        null,
                        new ShortcutMenuItem(65535, messages[19], 'S', null, KeyEvent.VK_S, ComponentUtil.shortcutMask, null),
                        new ShortcutMenuItem(1, messages[13]),
                        new MenuSpacer(1),
                        new HiddenMenu(messages[63]),
                        new HiddenMenu(messages[38]),
                        null,
                        clearItem,
                        menuItems[0],
                        messages[45],
                        new ShortcutMenuItem(1, messages[2], '\u0000', null, KeyEvent.VK_Q, ComponentUtil.shortcutMask, null)}, this);
        menuItems[0].removeActionListener(this);
        menus.add(profileMenu);
        menus.add(new MnemonicMenu(1, messages[47], 'E', null, false, new Object[]{messages[49]}, this));
        boolean alwaysOnTop = (frameWindow != null && frameWindow.isAlwaysOnTop());
        topCheckItem = new CheckMenuItem(messages[16], 'w', alwaysOnTop);
        ComponentUtil.setShown(topCheckItem, frameWindow != null);
        menus.add(new MnemonicMenu(65535, messages[23], 'V', null, false, new Object[]{new CheckMenuItem(messages[44], false), null, new CheckMenuItem(messages[57], true), new CheckMenuItem(messages[56], true), new CheckMenuItem(messages[5], true), new MenuSpacer(1), new HiddenMenu(messages[34]), new HiddenMenu(messages[53]), new HiddenMenu(messages[39]), new HiddenMenu(messages[30]), new HiddenMenu(messages[46]), new HiddenMenu(messages[42]), topCheckItem}, this));
        MnemonicMenu seriesMenu = new MnemonicMenu(65535, messages[52], 'D', null, false);
        for (int i = 0; i < series.size(); i++) {
            seriesMenu.addItem(new JCheckBoxMenuItem(series.get(i).getName(), visibleSeries[i]), seriesToggleListener);
        }
        menus.add(seriesMenu);
        menus.add(new HiddenMenu(messages[24]));
        menus.add(new HiddenMenu(messages[6]));
        menus.add(new HiddenMenu(messages[15]));
        menus.add(new HiddenMenu(messages[0]));
        menus.add(new HiddenMenu(messages[27]));
        menus.add(new HiddenMenu(messages[43]));
        return menus;
    }

    private void computeMaxValue() {
        visibleCount = 0;
        for (boolean visible : visibleSeries) {
            if (visible) {
                visibleCount++;
            }
        }
        if (visibleCount < 1) {
            visibleCount = 1;
        }
        double maxSum = 0.0d;
        for (double[] row : values) {
            for (int j = 0; j < row.length; j++) {
                if (visibleSeries[j]) {
                    double sum = row[j];
                    if (visibleCount > 1) {
                        sum *= series.get(j).getWeight();
                    }
                    if (sum > maxSum) {
                        maxSum = sum;
                    }
                }
            }
        }
        if (maxSum == 0.0d) {
            maxSum = 1.0d;
        }
        maxValue = maxSum;
    }

    private void openSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new CharsetFileChooser(DialogType.SAVE, parent, messages[55], null, null, null, EnumSet.of(ChooserOption.CHARSET_CHOICE), EnumSet.noneOf(ChooserFlag.class));
            saveDialog.addChoosableFileFilter(fileFilter);
            saveDialog.finishSetup();
            saveDialog.setFileFilter(fileFilter);
            saveDialog.getDialog().pack();
            saveDialog.getDialog().setLocationRelativeTo(parent);
            saveDialog.addActionListener(event -> {
                if (event.getActionCommand().equals(messages[25])) {
                    File target = saveDialog.getSelectedFile();
                    if (target == null) {
                        return;
                    }
                    if (!ProjectFileGuard.confirmFileOutsideProject(saveDialog, target)) {
                        return;
                    }
                    BusyIndicator.pushWait();
                    if (saveFile(target, saveDialog.resolveCharset((Charset)null), saveDialog.isDetectSelected(), saveDialog.getDialog())) {
                        saveDialog.setDialogVisible(false);
                    }
                    BusyIndicator.popWait();
                }
            });
        }
        if (directory != null) {
            saveDialog.setCurrentDirectory(new File(directory));
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                String name = fileName.substring(0, dot) + messages[10];
                saveDialog.setSelectedFile(new File(directory, name));
            }
        }
        saveDialog.setDialogTitle(messages[36] + fileName + messages[40]);
        saveDialog.setDialogVisible(true);
    }

    private boolean saveFile(File target, Charset charset, boolean detectCharset, Component parentComp) {
        if (target.exists()) {
            if (!MessageDialog.confirmFileSave(parentComp, target)) {
                return false;
            }
        }
        String error = FileUtils.writeText(target, charset, detectCharset, buildExportText());
        if (error != null) {
            MessageDialog.showError(parentComp, error);
            return false;
        }
        return true;
    }

    private void updateRangeVisible(boolean[] visibleMemos) {
        if (frozen) {
            return;
        }
        if (rangeVisible == null || rangeVisible.length < values.length) {
            rangeVisible = new boolean[values.length];
        }
        for (int i = 0; i < values.length; i++) {
            int start = data.startRow[i];
            int end = data.endRow[i];
            int j;
            for (j = start; j <= end && !visibleMemos[j]; j++) {
            }
            rangeVisible[i] = (j <= end);
        }
    }

    final void updateRange(int rangeStart, int rangeEnd) {
        startPos = rangeStart >= leftIndexByX.length ? values.length : leftIndexByX[rangeStart];
        endPos = rangeEnd >= leftIndexByX.length ? rightIndexByX[leftIndexByX.length - 1] : rightIndexByX[rangeEnd];
        centerPos = startPos;
        if (centerPos < 0) {
            centerPos = 0;
        }
        if (centerPos >= values.length) {
            centerPos = values.length - 1;
        }
    }

    private void updateTitle(String filePath) {
        String title = messages[58];
        if (controller != null && filePath != null) {
            File file = new File(filePath);
            fileName = file.getName();
            directory = FileUtils.parentPath(file);
        }
        String status = "";
        if (controller == null) {
            status = messages[3];
        } else if (frozen) {
            status = status + messages[21];
        }
        title = title + fileName + status;
        if (directory != null) {
            title = title + messages[50] + directory;
        }
        setTitle(title);
        ActionRouter.getInstance().update(getWindowTitle(), this, getRegistration());
    }

    private void setValues(double[][] values, boolean sorted) {
        this.values = values;
        dataChanged = true;
        computeMaxValue();
        normalized = sorted;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        close();
    }

    @Override
    public void close() {
        if (internalFrame != null && modal) {
            return;
        }
        if (controller != null) {
            controller.commit();
        }
        if (saveDialog != null) {
            saveDialog.getDialog().dispose();
            saveDialog = null;
        }
        getFrameComponent().transferFocus();
        ActionRouter.getInstance().unregister(this, getRegistration());
        super.close();
        ComponentUtil.removeFrom(owner, this);
        super.finish();
    }

    @Override
    protected JComponent getInfoComponent() {
        return infoLabel;
    }

    @Override
    protected void updateSize() {
        Dimension dimension = getParentComponent().getSize();
        getFrameComponent().setSize((dimension.width * 3) / 4, (dimension.height * 2) / 3);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // XOR-decodes one packed entry with the given key and a 7-step mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        // unpacks the length-prefixed entries of two packed blocks into the message table
        String[] decoded = new String[64];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 20;
            offset++;
            String chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        {
                            decoded[index++] = value;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                break;
                            }
                            messages = decoded;
                            decimalFormat = new DecimalFormat();
                            decimalFormat.setMaximumFractionDigits(1);
                            decimalFormat.setDecimalSeparatorAlwaysShown(false);
                            fileFilter = new ExtensionFileFilter(messages[9], messages[60]);
                            break outer;
                        }
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 43;
                offset++;
                chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

}
