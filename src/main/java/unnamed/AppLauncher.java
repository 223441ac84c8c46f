/*
 * Finds the runnable classes of a context, an active node or a main file, and starts one of them
 * in run or debug mode. launch collects class files and maps each one to its owner root.
 * collectCandidates then parses each file, or reuses a cached result, and sorts the class into
 * main, app, applet or midlet sets. When more than one candidate exists, a dialog lets the user
 * choose, and the choice is remembered on the context or in savedNames. Otherwise the single
 * candidate is used directly.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.tool.PostExecData;

public class AppLauncher
{
    /**
     * Orders candidates by class name so each list in the selection dialog is sorted.
     */
    private static Comparator<ClassCandidate> nameComparator;
    /**
     * Holds the last dialog choice for each active node, used only when there is no context. It
     * stays null until the first putSavedName call.
     */
    private static Map<File, String>      savedNames;
    /**
     * Parsed class data keyed by class file. It is reused across launches until the file's
     * lastModified changes.
     */
    private static TwoLevelCache<File, FileRecord> classInfoCache;

    /**
     * Fourteen texts used as operation names, message parts, option keys and superclass names to
     * compare against. They are indexed directly throughout the class.
     */
    private static final String[] labels = new String[14];

    
    /**
     * Every slot is filled first so unused entries are non-null. Each loop cuts its packed string
     * into chunks: the first chunk has a fixed length, and each later chunk is as long as the char
     * value that follows the previous chunk. Each chunk is decoded into the next slot.
     */
    static
    {
        java.util.Arrays.fill(labels, "");
        int    i = 0;
        String s = "";
        int    l = s.length();
        int    p = -1;
        char   c = 4;

        if (l > 0) do {

            labels[i++] = decode(121, toKeyChars(s.substring(++p, p + c)));
            if ((p += c) < l)
            {
                c = s.charAt(p);
                continue;
            }

            s = "";
            l = s.length();
            p = -1;
            c = 19;            

            if (l > 0) do {

                labels[i++] = decode(21, toKeyChars(s.substring(++p, p + c)));
                if ((p += c) < l)
                {
                    c = s.charAt(p);
                    continue;
                }

                break;

            } while (true);

            break;

        } while (true);
        nameComparator = Comparator.comparing(candidate ->  ClassCandidate.getName(candidate));
        classInfoCache = new TwoLevelCache(100, 10_000);
    }
    
    /**
     * Entry point for run and debug. A false result from either the save prompt or prepareRun ends
     * the launch before any class files are scanned.
     */
    public static void launch(ExecutionContext context, EditorPane2 edPane, File activeNode,
                              Component parent, FocusControl focusable, EnumSet<BuildOption> buildOptions,
                              String cmdLine, int timeLimit)
    {
        boolean            debug   = buildOptions.contains(BuildOption.DEBUG);
        boolean            canvas  = buildOptions.contains(BuildOption.CANVAS);
        // Picks the operation name from the mode: labels[8] when not debugging, labels[6] for
        // debug with canvas, and labels[10] for plain debug.
        String             op      =
            !debug ?     labels[8] :
            canvas ?     labels[6] :
            labels[10];
        PostExecListener executor;

        // On a first run from a runnable editor, unsaved work is confirmed first. A listener is
        // also registered that relaunches with the same arguments.
        if (!buildOptions.contains(BuildOption.RERUN) &&
            EditorPane2.isEnabled() && EditorPane2.isRunnable()) 
        {
            if (!EditorPane2.confirmSave(true))
                return;
            executor = (PostExecData data) -> {
                // Clones the options so the caller's set is not altered. The RERUN flag keeps the
                // relaunch from prompting again or registering another listener.
                EnumSet<BuildOption> c = buildOptions.clone();
                c.add(BuildOption.RERUN);
                launch(context, edPane, activeNode, parent, focusable, c, cmdLine, timeLimit);
            };
        }
        else
            executor = null;
        if (!EditorPane2.prepareRun(3, context, edPane, op, parent, executor))
            return;
        Set<File>                files;
        Map<File, File>      owners;
        Set<ClassCandidate>      mains, apps, applets, midlets;
        int                    count;
        Selection             options;
        File rootDir;
        ClassCandidate[]         temp;
        File               mainFile;
        File               srcClassFile;
        String                   className;
        AppType                  appType;
        File                   anchor;
        EnumSet<CompileOption> extraOptions;
        Charset                charset;
        String                 arguments;
    
        // Source of class files, in priority order: the context's main file, then the active node,
        // then every root directory of the context. Each class file is mapped to the node it came
        // from.
        mainFile = context == null ? null : context.getMainFile();
        files = new HashSet();
        owners = new HashMap();
        anchor = null;
        if (mainFile == null) {
            if (activeNode != null) {
                ExecutionContext.collectClasses(activeNode, false, false, files, new Object[2], context);
                for (File f: files) {
                    owners.put(f, activeNode);
                }
                anchor = activeNode;
            }
            else if (context != null)
                collectFiles(context, files, owners);
        }
        else {
            ExecutionContext.collectClasses(mainFile, false, false, files, new Object[2], context);
            for (File f: files) {
                owners.put(f, mainFile);
            }
            // The anchor is set only when the main file is the active node itself.
            if (mainFile.equals(activeNode))
                anchor = mainFile;
        }
        mains = new HashSet();
        apps = new HashSet();
        applets = new HashSet();
        midlets = new HashSet();
        collectCandidates(files, owners, mains, apps, applets, midlets, buildOptions.contains(BuildOption.J2ME));
        // App candidates are treated as applications. A class found both by its main method and by
        // an app superclass collapses into one entry, because ClassCandidate equality covers file,
        // name and root.
        mains.addAll(apps);
        count = mains.size() + applets.size() + midlets.size();
        // If the active node yields nothing, the search widens to the whole context and drops the
        // anchor. For example, a node holding only helper classes falls back to the project's
        // roots.
        if (count == 0 && mainFile == null && activeNode != null && context != null) {
            anchor = null;
            files.clear();
            owners.clear();
            collectFiles(context, files, owners);
            collectCandidates(files, owners, mains, apps, applets, midlets,
                              buildOptions.contains(BuildOption.J2ME));
            mains.addAll(apps);
            count = mains.size() + applets.size() + midlets.size();
        }
        if (count == 0) {
            MessageDialog.showInformation(parent, labels[11] + (context == null ? labels[0] : labels[13]) + labels[1]);
            return;
        }
        // With several candidates, for example one main class and one applet (count 2), the user
        // picks from the three sorted lists. Cancelling the dialog returns null and aborts the
        // launch.
        if (count > 1) {
            List<ClassCandidate> mainList = new ArrayList(mains);
            mainList.sort(nameComparator);
            List<ClassCandidate> appletList = new ArrayList(applets);
            appletList.sort(nameComparator);
            List<ClassCandidate> midletList = new ArrayList(midlets);
            midletList.sort(nameComparator);
            options = new MainClassDialog(parent, mainList, appletList, midletList,
                                          context == null ? getSavedName(activeNode) : context.getOption(labels[7]),
                                          debug).
                showDialog();
            if (options == null)
                return;
            srcClassFile = ClassCandidate.getFile(Selection.getItem(options));
            className = ClassCandidate.getName(Selection.getItem(options));
            rootDir = ClassCandidate.getRoot(Selection.getItem(options));
            appType = Selection.getType(options);
            // Remembers the choice for next time: on the context when there is one, otherwise per
            // active node.
            if (context != null)
                context.setOption(labels[4], Selection.getName(options));
            else
                putSavedName(activeNode, Selection.getName(options));
        } else if (mains.size() == 1) {
            temp = new ClassCandidate[1];
            // The one-element array is large enough, so toArray fills it in place.
            temp = (ClassCandidate[])mains.toArray(temp);
            srcClassFile = ClassCandidate.getFile(temp[0]);
            className = ClassCandidate.getName(temp[0]);
            rootDir = ClassCandidate.getRoot(temp[0]);
            appType = AppType.APPLICATION;
        } else if (applets.size() == 1) {
            temp = new ClassCandidate[1];
            temp = (ClassCandidate[])applets.toArray(temp);
            srcClassFile = ClassCandidate.getFile(temp[0]);
            className = ClassCandidate.getName(temp[0]);
            rootDir = ClassCandidate.getRoot(temp[0]);
            appType = AppType.APPLET;
        } else {
            temp = new ClassCandidate[1];
            temp = (ClassCandidate[])midlets.toArray(temp);
            srcClassFile = ClassCandidate.getFile(temp[0]);
            className = ClassCandidate.getName(temp[0]);
            rootDir = ClassCandidate.getRoot(temp[0]);
            appType = AppType.MIDLET;
        }

        arguments = cmdLine;
        // A null command line falls back to the root's default arguments. With no root, it stays
        // null.
        if (arguments == null && rootDir != null)
            arguments = EditorPane2.defaultArguments(rootDir);
        // CHECKED is always set. APPLET is added for both applets and midlets.
        extraOptions = EnumSet.of(CompileOption.CHECKED);
        if (appType == AppType.APPLET || appType == AppType.MIDLET)
            extraOptions.add(CompileOption.APPLET);
        charset = EditorPane2.charsetOf(rootDir);
        // The CANVAS and CANVAS_OPEN options are added only in debug mode.
        if (debug) {
            if (canvas)
                extraOptions.add(CompileOption.CANVAS);
            if (buildOptions.contains(BuildOption.CANVAS_OPEN))
                extraOptions.add(CompileOption.CANVAS_OPEN);
            EditorPane2.startDebug(srcClassFile.getAbsolutePath(), className, 3, timeLimit, charset, context,
                                   anchor, edPane, arguments, parent, focusable, extraOptions);
        } 
        else {
            EditorPane2.startRun(srcClassFile.getAbsolutePath(), className, 3, timeLimit, charset, context,
                                 anchor, edPane, arguments, parent, focusable, extraOptions);
        }
    }

    /**
     * Sorts each class file into the given sets using flag bits: 1 means it has a main method, 2
     * an applet superclass, 4 a midlet superclass and 8 an app superclass. The j2me flag decides
     * whether midlets or applets and apps are kept.
     */
    private static void collectCandidates(Set<File> files, Map<File, File> owners,
                                          Set<ClassCandidate> mains, Set<ClassCandidate> apps,
                                          Set<ClassCandidate> applets, Set<ClassCandidate> midlets, boolean j2me)
    {
        FileRecord     info;
        long     fileLMT;
        String   className;
        boolean[]        hasMain = new boolean[1];
        String[]         superclass = new String[1];
        int              flags;
        File rootDir;
        
        for (File f: files)
        {
            info = classInfoCache.get(f);
            fileLMT = f.lastModified();
            // A cached record is discarded when the value read through getSize differs from the
            // file's current lastModified.
            if (info != null && fileLMT != FileRecord.getSize(info))
                info = null;
            if (info == null)
            {
                className = ClassFileParser.parseClassName(f, hasMain, superclass, null, true);
                // Files whose class name cannot be parsed are skipped and never cached.
                if (className == null)
                    continue;
                // Converts internal names to dotted form, for example "a/b/C" becomes "a.b.C".
                className = className.replace('/', '.');
                flags = hasMain[0] ? 1 : 0;
                if (superclass[0] != null)
                {
                    superclass[0] = superclass[0].replace('/', '.');
                    if (superclass[0].equals(labels[3]) ||
                        superclass[0].equals(labels[12]))
                        flags |= 2;
                    if (superclass[0].equals(labels[9]))
                        flags |= 4;
                    if (superclass[0].equals(labels[5]) ||
                        superclass[0].equals(labels[2]))
                        flags |= 8;
                }
                info = new FileRecord(fileLMT, className, flags);
                classInfoCache.put(f, info);
            }
            if (FileRecord.getName(info) == null)
                continue;
            if (FileRecord.getName(info).indexOf('$') >= 0)
                continue;                               // hide inner classes
            rootDir = (File)owners.get(f);
            if ((FileRecord.getFlags(info) & 1) != 0)
                mains.add(new ClassCandidate(f, FileRecord.getName(info), rootDir));
            if (!j2me && (FileRecord.getFlags(info) & 2) != 0)
                applets.add(new ClassCandidate(f, FileRecord.getName(info), rootDir));
            // Because of the else, midlets are collected only in j2me mode. In j2me mode only bits
            // 1 and 4 count.
            if (!j2me && (FileRecord.getFlags(info) & 8) != 0)
                apps.add(new ClassCandidate(f, FileRecord.getName(info), rootDir));
            else
                if (j2me && (FileRecord.getFlags(info) & 4) != 0)
                    midlets.add(new ClassCandidate(f, FileRecord.getName(info), rootDir));
        }
    }

    /**
     * Adds the class files found under each of the context's root directories and maps each file
     * to its root. A later root overwrites the owner of a file that was already seen.
     */
    private static void collectFiles(ExecutionContext context, Collection<File> files,
                                     Map<File, File> owners)
    {
        Set<File>       rootDirs;
        List<File> temp;
        Object[]          comments;

        rootDirs = context.getFiles(1);
        comments = new Object[2];
        for (File dir: rootDirs)
        {
            temp = new ArrayList();
            ExecutionContext.collectClasses(dir, false, false, temp, comments, context);
            for (File f: temp) {
                owners.put(f, dir);
                files.add(f);
            }
        }
    }

    /**
     * Returns null until a name has been saved, or when the node has no saved name.
     */
    private static String getSavedName(File active)
    {
        if (savedNames == null)
            return null;
        else
            return savedNames.get(active);
    }

    private static void putSavedName(File active, String name)
    {
        if (savedNames == null)
            savedNames = new HashMap();
        savedNames.put(active, name);
    }

    /**
     * A one-character array is XORed with 53 before decoding. Longer arrays are returned
     * unchanged.
     */
    private static char[] toKeyChars(String s)
    {
        char[] cs;

        cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 53;
        return cs;
    }

    // XORs each character with the seed and a key that depends on its position
    private static String decode(int c, char[] cs)
    {
        int key;

        // The position key repeats every seven characters. Each character is XORed with both the
        // key and the seed c.
        for (int i = 0; i < cs.length; i++)
        {
            switch (i % 7)
            {
                case 0:  key = 52;  break;
                case 1:  key = 68;  break;
                case 2:  key = 108; break;
                case 3:  key = 49;  break;
                case 4:  key = 39;  break;
                case 5:  key = 66;  break;
                default: key = 53;  break;
            }
            cs[i] ^= c ^ key;
        }

        // Interning makes equal decoded texts share one instance.
        return new String(cs).intern();
    }
}
