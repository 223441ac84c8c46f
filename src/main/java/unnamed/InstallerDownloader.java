package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;

import solsavo.tool.SolsaVoDialog;

public class InstallerDownloader {
    private static boolean cancelled;
    private static String errorMessage;
    private static FileFilter windowsFilter;
    private static FileFilter macFilter;
    private static FileFilter otherFilter;
    private static final String[] strings;

    static {
        // The strings are stored in two encoded blocks of segments; after each
        // segment comes the length of the next one.
        String[] decoded = new String[66];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '#';
        int index = -1;
        int key = 36;
        boolean secondPart = false;
        while (encodedLength > 0) {
            index++;
            String segment = encoded.substring(index, index + segmentLength);
            decoded[count++] = decode(key, toChars(segment));
            if ((index += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0003';
            index = -1;
            key = 75;
        }
        strings = decoded;
        windowsFilter = new ExtensionFileFilter(strings[46], strings[20]);
        macFilter = new ExtensionFileFilter(strings[2], strings[48]);
        otherFilter = new ExtensionFileFilter(strings[65], strings[49]);
    }

    public static String downloadInstaller(final String path, boolean askForDestination, final boolean latest) {
        boolean local;

        cancelled = false;
        errorMessage = null;
        if (!askForDestination) {
            String lastPath = ActionRouter.getMainFrame().getLastPath();
            if (lastPath != null) {
                if (lastPath.equals("")) {
                    return null;
                }
                return strings[25] + lastPath;
            }
        }
        final String source = strings[11];
        String installerPath;
        FileFilter installerFileFilter;
        if (OperatingSystem.isJava51Plus()) {
            installerPath = strings[1];
            installerFileFilter = windowsFilter;
        } else if (OperatingSystem.isMac()) {
            installerPath = strings[47];
            installerFileFilter = macFilter;
        } else {
            installerPath = strings[24];
            installerFileFilter = otherFilter;
        }
        final String installerURL = strings[33] + source + path + installerPath;
        URL downloadURL;
        try {
            downloadURL = new URL(strings[61], source, path + installerPath);
        } catch (MalformedURLException e) {
            return strings[3] + installerURL + strings[4] + ExceptionMessages.getErrorMessage(e);
        }
        URLConnection connection;
        try {
            connection = downloadURL.openConnection();
        } catch (IOException e) {
            return FileUtils.connectionError(e, downloadURL);
        }
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        final int size = connection.getContentLength();
        InputStream input;
        try {
            input = connection.getInputStream();
        } catch (IOException e) {
            return strings[39] + installerURL + strings[32] + ExceptionMessages.getErrorMessage(e);
        }
        int slashIndex = path.lastIndexOf('/');
        String installerFilename;
        if (slashIndex >= 0) {
            installerFilename = path.substring(slashIndex + 1);
        } else {
            installerFilename = path;
        }
        File directory = null;
        File destination = null;
        if (askForDestination) {
            BaseFileChooser fileDialog = new BaseFileChooser(DialogType.SAVE, ActionRouter.getMainFrame(), strings[10]);
            fileDialog.addChoosableFileFilter(installerFileFilter);
            fileDialog.configure();
            fileDialog.setFileFilter(installerFileFilter);
            fileDialog.setSelectedFile(new File(fileDialog.getCurrentDirectory(), installerFilename + installerPath));
            fileDialog.getDialog().pack();
            fileDialog.getDialog().setModal(true);
            fileDialog.getDialog().setLocationRelativeTo(ActionRouter.getMainFrame());
            final File[] selectedFile = new File[1];
            fileDialog.addActionListener(e -> {
                        if (e.getActionCommand().equals(strings[51])) {
                            selectedFile[0] = fileDialog.getSelectedFile();
                            fileDialog.getDialog().setVisible(false);
                        }
                    });
            fileDialog.getDialog().setVisible(true);
            destination = selectedFile[0];
            if (destination == null) {
                FileUtils.closeQuietly(input);
                return null;
            }
        } else {
            try {
                if (OperatingSystem.isMac()) {
                    directory = FileUtils.resolveDirectory(strings[52]);
                    if (directory == null) {
                        FileUtils.closeQuietly(input);
                        return strings[18];
                    }
                    destination = new File(directory, installerFilename + installerPath);
                } else {
                    destination = File.createTempFile(installerFilename + "", installerPath);
                }
            } catch (IOException | InvalidPathException e) {
                FileUtils.closeQuietly(input);
                return strings[19] + ExceptionMessages.getErrorMessage(e);
            }
        }
        int maximum = size;
        if (maximum == -1) {
            maximum = 4000000;
        }
        final File target = destination;
        final JProgressBar progressBar = new JProgressBar(0, maximum);
        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
            String metalLAFTheme = MetalLookAndFeel.getCurrentTheme().getName();
            if (metalLAFTheme.equals(strings[5])) {
                progressBar.setForeground(Color.GRAY);
            } else if (metalLAFTheme.equals(strings[45])) {
                progressBar.setForeground(Color.WHITE);
            }
        }
        progressBar.setStringPainted(true);
        if (size == -1) {
            progressBar.setIndeterminate(true);
        }
        final SolsaVoDialog dialog = new SolsaVoDialog(ActionRouter.getMainFrame(), true);
        dialog.setTitle(strings[44]);
        FormPanel contentPanel = new FormPanel();
        contentPanel.addLabel(strings[8], 33281);
        contentPanel.add(progressBar, 3);
        contentPanel.addButtonGroup(strings[26], null, 515, (ActionListener) (ActionEvent e) -> {
            cancelled = true;
        });
        contentPanel.resetConstraints();
        dialog.setContentPane(contentPanel);
        dialog.pack();
        dialog.setLocationRelativeTo(ActionRouter.getMainFrame());
        Runnable worker = () -> {
            FileOutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (FileNotFoundException e) {
                FileUtils.closeQuietly(input);
                FileUtils.reportFileError(e, target, strings[15]);
                return;
            }
            byte[] buffer = new byte[4096];
            int total = 0;
            while (!cancelled) {
                int bytesRead;
                try {
                    bytesRead = input.read(buffer, 0, 4096);
                } catch (IOException e) {
                    errorMessage = FileUtils.downloadError(e, downloadURL);
                    break;
                }
                if (cancelled) {
                    break;
                }
                if (bytesRead > 0) {
                    try {
                        out.write(buffer, 0, bytesRead);
                    } catch (IOException e) {
                        errorMessage = FileUtils.fileError(e, target, strings[21]);
                        break;
                    }
                    total += bytesRead;
                    final int current = total;
                    SwingUtilities.invokeLater(() -> {
                                progressBar.setValue(current);
                            });
                }
                if (bytesRead < 0) {
                    break;
                }
            }
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(out);
            SwingUtilities.invokeLater(() -> {
                        dialog.setVisible(false);
                    });
        };
        new Thread(worker).start();
        ActionRouter.getMainFrame().setVisible(false);
        dialog.setVisible(true);
        ActionRouter.getMainFrame().setVisible(false);
        if (cancelled) {
            if (target.delete() || !target.exists()) {
                local = true;
            } else {
                local = false;
            }
            if (local) {
                return null;
            }
            return strings[43] + target.getAbsolutePath() + strings[59];
        }
        if (errorMessage != null) {
            if (target.delete() || !target.exists()) {
                local = true;
            } else {
                local = false;
            }
            return errorMessage + (local ? "" : (strings[22] + target.getAbsolutePath() + strings[29]));
        }
        pingDownloadStats(installerFilename + installerPath);
        if (askForDestination) {
            ActionRouter.getMainFrame().repaintFrame();
            return null;
        }

        if (OperatingSystem.isJava51Plus()) {
            File javaInstall = AppDirectories.getToolsDir();
            File installer = new File(javaInstall, strings[36]);
            File tempConfig = null;
            String error = null;
            try {
                tempConfig = File.createTempFile(strings[56], strings[35]);
                error = FileUtils.copy(installer, tempConfig, true);
            } catch (IOException e) {
                error = strings[7] + ExceptionMessages.getErrorMessage(e);
            }
            if (error == null) {
                File cacheDir = AppDirectories.getCacheDir();
                File cacheConfig = new File(cacheDir, strings[55]);
                try {
                    Runtime.getRuntime().exec(new String[] {
                            tempConfig.getAbsolutePath(),
                            CommandArgs.quote(target.getAbsolutePath(), true),
                            CommandArgs.quote(strings[40] + AppDirectories.getRootDir().getAbsolutePath() + "", true),
                            CommandArgs.quote(cacheConfig.getAbsolutePath(), true) });
                } catch (IOException e) {
                    if (!tempConfig.delete()) {
                        tempConfig.deleteOnExit();
                    }
                    error = strings[62] + ExceptionMessages.getErrorMessage(e);
                }
            }
            // Fall back to a direct launch when the helper could not be used.
            try {
                if (error != null) {
                    Runtime.getRuntime()
                            .exec(new String[] { strings[16], strings[41],
                                    strings[27] + target.getAbsolutePath() + strings[38]
                                            + AppDirectories.getRootDir().getAbsolutePath() + strings[57] });
                }
            } catch (IOException e) {
                if (target.delete() || !target.exists()) {
                    local = true;
                } else {
                    local = false;
                }
                return strings[12] + target.getAbsolutePath() + strings[32] + ExceptionMessages.getErrorMessage(e)
                        + (local ? "" : strings[58]);
            }
        } else if (OperatingSystem.isMac() && directory != null) {
            File autorunDir = null;
            try {
                autorunDir = File.createTempFile(strings[50], strings[30], directory);
            } catch (IOException e) {
                return strings[13] + directory.getAbsolutePath() + strings[32] + ExceptionMessages.getErrorMessage(e);
            }
            String dmgName = target.getName();
            char[] autorTextChars = (strings[54]
                    + directory.getAbsolutePath() + strings[17]
                    + dmgName + strings[28] + dmgName + strings[60]
                    + autorunDir.getName() + strings[23]
                    + directory.getName() + strings[53]).toCharArray();
            boolean result = FileUtils.writeFile(autorunDir, Charset.defaultCharset(), false, autorTextChars, autorTextChars.length,
                    false, false, null);
            if (!result) {
                return strings[0] + autorunDir.getAbsolutePath() + strings[31];
            }
            try {
                ProcessRunner.run(new String[] { strings[9], strings[64], autorunDir.getAbsolutePath() }, 2000L, 0, null);
            } catch (IOException e) {
                return strings[42] + autorunDir.getAbsolutePath() + strings[32] + ExceptionMessages.getErrorMessage(e);
            } catch (InterruptedException e) {
                return strings[63] + autorunDir.getAbsolutePath() + strings[37];
            }
            try {
                Runtime.getRuntime().exec(new String[] { autorunDir.getAbsolutePath() });
            } catch (IOException e) {
                return strings[6] + autorunDir.getAbsolutePath() + strings[32] + ExceptionMessages.getErrorMessage(e);
            }
        }

        ActionRouter.getMainFrame().repaintFrame();
        return null;
    }

    private static void pingDownloadStats(final String installerFile) {
        StringTriple current = ReleaseLookup.lookup();
        if (current == null) {
            return;
        }
        URL url;
        try {
            url = new URL(strings[14] + current.getFirst() + current.getSecond() + strings[34] + installerFile);
        } catch (MalformedURLException e) {
            return;
        }
        URLConnection connection;
        try {
            connection = url.openConnection();
        } catch (IOException e) {
            return;
        }
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        InputStream input;
        try {
            input = connection.getInputStream();
        } catch (IOException e) {
            return;
        }
        byte[] buffer = new byte[100];
        try {
            while (input.read(buffer, 0, 100) >= 0) {
            }
        } catch (IOException e) {
            // Swallow this error.
            return;
        }
        FileUtils.closeQuietly(input);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
