package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTask extends Thread {
    private List<FileSettings> files;
    private Pattern pattern;
    private int maxMatches;
    private SearchOutput reporter;
    private int reportLevel;
    private boolean stripBom;
    private Charset defaultCharset;
    private static final String[] messages;

    public SearchTask(List<File> files, Pattern pattern, boolean stripBom, int maxMatches, SearchOutput reporter, String label, int reportLevel) {
        this.pattern = pattern;
        this.stripBom = stripBom;
        this.maxMatches = maxMatches;
        this.reporter = reporter;
        this.reportLevel = reportLevel;
        this.files = new ArrayList<>(files.size());
        this.defaultCharset = AppState.getDefaultCharset();
        for (File file : files) {
            FileSettings fileSettings = new FileSettings(null);
            FileSettings.setFile(fileSettings, file);
            FileSettings.setCharset(fileSettings, EditorPane2.storedCharset(file));
            this.files.add(fileSettings);
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        int filesSearched = 0;
        int matchCount = 0;
        boolean stopped = false;
        for (FileSettings fileSettings : this.files) {
            if (this.reporter.cancelled) {
                return;
            }
            File file = FileSettings.getFile(fileSettings);
            Charset fileCharset = FileSettings.getCharset(fileSettings);
            if (fileCharset == null) {
                fileCharset = EditorPane2.charsetOf(file);
            }
            Charset charset = fileCharset;
            if (charset == null) {
                charset = this.defaultCharset;
            }
            String absolutePath = file.getAbsolutePath();
            TextContents contents = FileUtils.readText(file, charset);
            if (contents.getSource() != null && contents.isCharsetError()) {
                // retry with a charset that decodes every byte
                contents = FileUtils.readText(file, StandardCharsets.ISO_8859_1);
            }
            if (contents.getSource() != null) {
                this.reporter.addLine(messages[3] + absolutePath + messages[6] + contents.getSource() + "", FileSettings.getCharset(fileSettings));
            } else {
                filesSearched++;
                if (this.stripBom) {
                    contents.stripBom();
                }
                char[] text = contents.getBuffer();
                int length = contents.getLength();
                if (length != 0) {
                    int lineCount = StringEscapes.countLinesUpTo(text, length);
                    int[] lineStarts = new int[lineCount + 1];
                    lineStarts[0] = 0;
                    int line = 1;
                    int pos = 0;
                    while (pos < length) {
                        if (text[pos] == '\n' || text[pos] == '\r') {
                            if (text[pos] == '\r' && pos + 1 < length && text[pos + 1] == '\n') {
                                pos++;
                            }
                            lineStarts[line++] = pos + 1;
                        }
                        pos++;
                    }
                    lineStarts[line] = length + 10;
                    Matcher matcher = this.pattern.matcher(new String(text, 0, length));
                    int[] matchCounter = {0};
                    while (true) {
                        try {
                            if (!matcher.find()) {
                                break;
                            }
                        } catch (StackOverflowError e) {
                            // the pattern recursed too deeply on this file
                            this.reporter.addLine(messages[13] + absolutePath + messages[12], FileSettings.getCharset(fileSettings));
                            stopped = true;
                            break;
                        }
                        if (this.reporter.cancelled) {
                            return;
                        }
                        if (reportGroups(matcher, lineStarts, text, absolutePath, FileSettings.getCharset(fileSettings), matchCounter)) {
                            stopped = true;
                            break;
                        }
                        matchCount++;
                    }
                }
            }
        }
        this.reporter.addLine("", null);
        SearchOutput output = this.reporter;
        StringBuilder summary = new StringBuilder().append(messages[11]).append(filesSearched);
        String fileWord = messages[7];
        if (filesSearched == 1) {
            fileWord = messages[0];
        }
        StringBuilder summary2 = summary.append(fileWord).append(this.reportLevel);
        String levelWord = messages[2];
        if (this.reportLevel == 1) {
            levelWord = messages[8];
        }
        output.addSummary(summary2.append(levelWord).append(matchCount).append(stopped ? "" : "").append(matchCount == 1 ? messages[9] : messages[4]).toString(), null, 2, false);
        this.reporter.finished = true;
    }

    private boolean reportGroups(MatchResult matchResult, int[] lineStarts, char[] text, String path, Charset charset, int[] matchCounter) {
        int groupCount = matchResult.groupCount();
        int group = groupCount == 0 ? 0 : 1;
        while (group < groupCount + 1) {
            if (this.reporter.cancelled) {
                return true;
            }
            if (matchResult.start(group) >= 0) {
                int start = matchResult.start(group);
                int end = matchResult.end(group);
                if (start != -1) {
                    matchCounter[0] = matchCounter[0] + 1;
                    if (matchCounter[0] > this.maxMatches && this.maxMatches > 0) {
                        this.reporter.addLine(messages[5] + this.maxMatches + messages[10], null);
                        return true;
                    }
                    int startLine = IntArrays.floorIndex(lineStarts, start);
                    int startColumn = start - lineStarts[startLine];
                    int endLine = IntArrays.floorIndex(lineStarts, end);
                    int endColumn = end - lineStarts[endLine];
                    boolean truncated = false;
                    int snippetStart = start - startColumn;
                    if (snippetStart + 40 < start + 5) {
                        snippetStart = start - 31;
                        truncated = true;
                    }
                    int snippetLength = 0;
                    while (snippetStart + snippetLength < text.length && snippetLength < 40 && text[snippetStart + snippetLength] != '\n' && text[snippetStart + snippetLength] != '\r') {
                        snippetLength++;
                    }
                    String snippet = new String(text, snippetStart, snippetLength);
                    if (truncated) {
                        snippet = messages[14] + snippet;
                    }
                    this.reporter.addLine(path + "" + (startLine + 1) + "" + (startColumn + 1) + "" + (endLine + 1) + "" + endColumn + messages[1] + snippet + "", charset);
                }
            }
            group++;
        }
        return false;
    }

    // decodes the message table
    static {
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
        outer:
        while (true) {
            int key = 83;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, stringToChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = 'Z';
                        pos = -1;
                        break;
                }
                key = 76;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 23);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }
}
