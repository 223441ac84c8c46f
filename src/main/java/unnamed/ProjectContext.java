package unnamed;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import solsavo.FileData;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.DateTestType;
import solsavo.tool.DirType;
import solsavo.tool.ExecType;
import solsavo.tool.Highlightable;
import solsavo.tool.LocData;
import solsavo.tool.OutputListener;
import solsavo.tool.PostExecAction;

public class ProjectContext implements ActionContext, Conditions, ProjectSource {
    private FileData activeFile;
    private List<FileData> projectFiles;
    private List<FileData> projectTestFiles;
    private List<File> activeClassFiles;
    private List<File> projectClassAndJarFiles;
    private ExecutionContext project;
    private Frame dialogParent;
    private int tabSize;
    private Charset charset;
    private static final String[] STRINGS;

    public ProjectContext(final FileData activeFile, final List<FileData> projectFiles, final List<FileData> projectTestFiles, final ExecutionContext project, final Frame dialogParent, final int tabSize, final Charset charset) {
        super();
        this.activeFile = activeFile;
        this.projectFiles = ((projectFiles == null) ? null : Collections.unmodifiableList(projectFiles));
        this.projectTestFiles = ((projectTestFiles == null) ? null : Collections.unmodifiableList(projectTestFiles));
        this.project = project;
        this.dialogParent = dialogParent;
        this.tabSize = tabSize;
        this.charset = charset;
    }

    @Override
    public boolean checkDates(final DateTestType dateTestType, final String s, final Collection<? extends File> collection, final Collection<? extends File> collection2) {
        return EditorPane2.checkDates(null, "", false, collection, collection2, this.project, false, false, dateTestType == DateTestType.SOURCES, dateTestType == DateTestType.STRICT);
    }

    @Override
    public boolean checkDates(final String s) {
        return ProcessLauncher.checkDates(s, this.project);
    }

    @Override
    public boolean checkFutureDates(final String s, final Collection<? extends File> collection, final String s2) {
        return EditorPane2.checkFutureDates(collection, s2, null);
    }

    @Override
    public boolean compileProject(final PostExecAction postExecAction, final String s) {
        if (this.project == null) {
            return true;
        }
        if (EditorPane2.isCheckNeeded() && !EditorPane2.runCheck(false)) {
            MessageDialog.showError(this.dialogParent, ProjectContext.STRINGS[2]);
            return false;
        }
        return EditorPane2.compileProject(3, this.project, null, s, this.dialogParent, postExecData -> postExecAction.execute(this, postExecData));
    }

    @Override
    public void executeCommand(final String s, final ExecType execType, final String s2, final String s3, final String s4, final String s5, final Highlightable highlightable, final PostExecAction postExecAction, final OutputListener outputListener, final String s6, final DateTestType dateTestType, final Collection<? extends File> collection, final Collection<? extends File> collection2) {
        PostExecListener postExecListener;
        if (postExecAction != null) {
            postExecListener = (postExecData -> postExecAction.execute(this, postExecData));
        }
        else {
            postExecListener = null;
        }
        String absolutePath = null;
        final FileData activeFile = this.getActiveFile();
        if (activeFile != null) {
            absolutePath = activeFile.getFile().getAbsolutePath();
        }
        ProcessLauncher.executeCommand(s, execType, s2, s4, s5, absolutePath, s3, (FocusControl)highlightable, null, this.project, postExecListener, outputListener, s6, dateTestType, collection, collection2);
    }

    @Override
    public List<File> getActiveClassFiles() {
        if (this.activeClassFiles != null) {
            return this.activeClassFiles;
        }
        final ArrayList list = new ArrayList();
        if (this.activeFile != null) {
            ExecutionContext.collectClassFiles(this.activeFile.getFile(), false, false, list, new Object[2], this.getExecutionContext());
        }
        this.activeClassFiles = Collections.unmodifiableList(list);
        return this.activeClassFiles;
    }

    @Override
    public FileData getActiveFile() {
        return this.activeFile;
    }

    @Override
    public Charset getCharset() {
        return this.charset;
    }

    @Override
    public Frame getDialogParent() {
        return this.dialogParent;
    }

    @Override
    public LocData getLocationData() {
        return new LocationHolder(this.project);
    }

    @Override
    public ExecutionContext getExecutionContext() {
        return this.project;
    }

    @Override
    public List<File> getProjectClassAndJarFiles() {
        if (this.projectClassAndJarFiles != null) {
            return this.projectClassAndJarFiles;
        }
        final ExecutionContext project = this.getExecutionContext();
        if (project != null) {
            this.projectClassAndJarFiles = Collections.unmodifiableList(project.getClassAndJarFiles());
        }
        if (this.projectClassAndJarFiles == null) {
            this.projectClassAndJarFiles = Collections.unmodifiableList(new ArrayList<File>());
        }
        return this.projectClassAndJarFiles;
    }

    @Override
    public File getProjectDir(final DirType dirType, final boolean resolve) {
        File file = null;
        if (this.project != null) {
            int n = 0;
            switch (DirTypeMap.ordinalMap[dirType.ordinal()]) {
                case 1: {
                    n = 93;
                    break;
                }
                case 2: {
                    n = 94;
                    break;
                }
                case 3: {
                    n = 95;
                    break;
                }
                case 4: {
                    n = 96;
                    break;
                }
                case 5: {
                    n = 97;
                    break;
                }
                case 6: {
                    n = 98;
                    break;
                }
                case 7: {
                    n = 99;
                    break;
                }
                case 8: {
                    n = 100;
                    break;
                }
                default: {
                    throw new InternalError(ProjectContext.STRINGS[1]);
                }
            }
            if (resolve) {
                file = this.project.getResolvedDir(n);
            }
            else {
                file = this.project.getConfiguredDir(n);
            }
            if (file != null) {
                return file;
            }
        }
        if (!resolve) {
            return null;
        }
        if (this.activeFile == null) {
            return null;
        }
        // Without a project directory, fall back to the source root or the active file's folder.
        if (this.activeFile.hasLanguage(ProjectContext.STRINGS[0])) {
            final String sourceRoot = SourceFileUtils.getSourceRoot(this.activeFile.getFile(), this.charset);
            if (sourceRoot != null) {
                return new File(sourceRoot);
            }
        }
        return this.activeFile.getFile().getParentFile();
    }

    @Override
    public List<FileData> getProjectFiles() {
        return this.projectFiles;
    }

    @Override
    public List<FileData> getProjectTestFiles() {
        return this.projectTestFiles;
    }

    @Override
    public int getTabSize() {
        return this.tabSize;
    }

    @Override
    public String getTitle() {
        if (this.project != null) {
            return ProjectContext.STRINGS[3] + this.project.getProjectName();
        }
        if (this.activeFile != null) {
            return ProjectContext.STRINGS[4] + this.activeFile.getFile().getName();
        }
        return "";
    }

    @Override
    public boolean isInProject() {
        return this.project != null;
    }

    @Override
    public boolean prepareExec(final ExecType execType, final String s) {
        return ProcessLauncher.prepareExec(execType, s);
    }

    private static char[] mask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 117;
                    break;
                case 1:
                    salt = 106;
                    break;
                case 2:
                    salt = 6;
                    break;
                case 3:
                    salt = 117;
                    break;
                case 4:
                    salt = 4;
                    break;
                case 5:
                    salt = 100;
                    break;
                default:
                    salt = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

    // Decodes the string table used by this class.
    static {
        final String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (length > 0) {
            int key = 22;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decode(key, mask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 8;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }
}
