/*
 * Runs an external check tool over a list of source strings and returns one boolean per source.
 * runCheck joins the sources with newlines into a UTF-8 temp input file and creates a temp output
 * file. It builds a command line from app options, the app directory and the given tool command
 * paths, then hands everything to ProcessLauncher. Afterwards it deletes both temp files and maps
 * each ASCII char of the output to true exactly when that char is '1'. An unavailable app state,
 * or a failure while preparing the files, returns an all-false array.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the given lines to a temporary file, runs an external tool on it and
 * reads one result flag per line back from the tool's output file.
 */
public final class ToolRunner {
    private static final String[] strings;

    // Decodes the string table, which is stored in two packed parts.
    static {
        // The table is read in two parts: when the first part, decoded with key 40, runs out, the
        // loop restarts on the second packed text with key 76 and a new first length, and it stops
        // after the second part.
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0013';
        int key = 40;
        int position = -1;
        while (packedLength > 0) {
            position++;
            decoded[count++] = decode(key, toChars(packed.substring(position, position + partLength)));
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (key == 40) {
                packed = "";
                packedLength = "".length();
                partLength = '\u0019';
                key = 76;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private ToolRunner() {
    }
    /**
     * The result always has sources.size() entries. Entries the output does not cover stay false,
     * and output chars beyond that count are ignored.
     */
    public static boolean[] runCheck( Component component,
                                       List<String> toolCommand,
                                       AppState appState,
                                       ExecutionContext context,
                                       List<String> sources,
                                       boolean isText ) {
        boolean[] result = new boolean[sources.size()];
        // The mode is set before availability is checked, so it stays set even when runCheck
        // returns early.
        appState.setMode(3);
        if (appState.isAvailable(component)) {
            File toolFile = new File(AppDirectories.get(), strings[11]);
            StringBuilder builder = new StringBuilder();
            // Sources are joined with no trailing newline, so the input has one line per source
            // unless a source itself contains a newline.
            for (int i = 0; i < sources.size(); i++) {
                if (i > 0) {
                    builder.append('\n');
                }
                builder.append(sources.get(i));
            }
            File inputFile;
            try {
                inputFile = File.createTempFile(strings[12], strings[4]);
                // The file is also registered for deletion at JVM exit, which covers exits that
                // skip the explicit delete.
                inputFile.deleteOnExit();
                if (!FileUtils.writeFile(inputFile, StandardCharsets.UTF_8, false, builder.toString(), false, true, component)) {
                    FileUtils.deleteFile(inputFile, strings[7]);
                    return result;
                }
            } catch (IOException e) {
                return result;
            }
            File outputFile;
            try {
                outputFile = File.createTempFile(strings[10], strings[8]);
            } catch (IOException e) {
                // If the output file cannot be created, the input file that was already written is
                // deleted before returning.
                FileUtils.deleteFile(inputFile, strings[6]);
                return result;
            }
            outputFile.deleteOnExit();
            String toolVerb = strings[2];
            String operatingMode = "" + inputFile + strings[1] + outputFile + "";
            String log = "";
            String inputArgument = strings[15];
            String extraText = "";
            String filenameOption = appState.getOption(55);
            // The first tool command entry replaces the default input argument only when option 55
            // is missing or empty.
            if (filenameOption == null || filenameOption.length() == 0) {
                if (toolCommand.size() >= 1) {
                    inputArgument = toolCommand.get(0);
                }
            }
            String timeoutOption = appState.getOption(50);
            String stopOption = appState.getOption(51);
            StringBuilder commandLine = new StringBuilder();
            // The command line is option 54, a fixed part, and the app directory and each
            // toolCommand path, each followed by the path separator. A newline and a closing fixed
            // part end it.
            commandLine.append((String) appState.getOption(54));
            commandLine.append(strings[3]);
            commandLine.append(AppDirectories.get().getAbsolutePath());
            commandLine.append(File.pathSeparator);
            for (String path : toolCommand) {
                commandLine.append(path);
                commandLine.append(File.pathSeparator);
            }
            commandLine.append("\n");
            commandLine.append(strings[9]);
            String activeDirectory = (String) appState.getValue(90);
            String activeFile = (String) appState.getValue(91);
            CommandResult commandResult = ProcessLauncher.getInstance().run(
                    toolVerb,
                    strings[5],
                    strings[0],
                    null,
                    activeDirectory,
                    activeFile,
                    operatingMode,
                    log,
                    toolFile.getAbsolutePath(),
                    "",
                    component,
                    inputArgument,
                    "",
                    EditorPane2.encodingOf(filenameOption),
                    extraText,
                    "",
                    "",
                    null,
                    timeoutOption,
                    stopOption,
                    commandLine.toString(),
                    213,
                    null,
                    null,
                    23,
                    null,
                    null,
                    Charset.defaultCharset(),
                    context,
                    null,
                    false
            );
            // A non-success result resets the current action router, but the output file is still
            // read below.
            if (commandResult != CommandResult.SUCCESS) {
                ActionRouter.current().reset();
            }
            // Both temp files are deleted before parsing, using the contents already read into
            // memory.
            FileUtils.deleteFile(inputFile, strings[13]);
            TextContents contents = FileUtils.read(outputFile, StandardCharsets.US_ASCII);
            FileUtils.deleteFile(outputFile, strings[14]);
            // Empty output leaves every entry false.
            if (contents.length() == 0) {
                return result;
            }
            char[] chars = contents.getChars();
            int length = contents.length();
            // Each char maps to the source at the same position; for example, output "101" with
            // four sources gives true, false, true, false.
            for (int i = 0; i < result.length && i < length; i++) {
                result[i] = chars[i] == '1';
            }
        }
        return result;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * This decoder uses its own seven-value mask cycle: each char is XORed with key ^ mask, and
     * the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
