package unnamed;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class EditorConstants extends JPanel
{
    static final char SPAN_SEPARATOR = '\n';

    static final String LINE_SEPARATOR = "\n";

    static long lastUpTime;

    static String[] dropMode;

    final AppState state;

    final ComponentHost3 host;

    final boolean rowHeader;

    final boolean lineWrap;

    final String appName;

    EditorConstants(AppState state, ComponentHost3 host, boolean rowHeader, boolean lineWrap, String appName)
    {
        this.state = state;
        this.host = host;
        this.rowHeader = rowHeader;
        this.lineWrap = lineWrap;
        this.appName = appName;
    }

    void handleCommand(Command command)
    {
        host.handleEvent(command);
    }
}
