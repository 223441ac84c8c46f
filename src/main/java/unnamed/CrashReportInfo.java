package unnamed;

import java.awt.Component;

/** What the crash report knows of the program: its names, addresses and environment, and its first look at an error. */
public interface CrashReportInfo {
    String describeEnvironment();

    String getUpdateUrl();

    String getVersionDetail();

    String getReleaseName();

    String getSupportUrl();

    String getFeedbackUrl();

    String getAppName();

    String getOsDescription();

    Component getParentComponent();

    String getDialogTitle();

    String getHelpUrl();

    /**
     * The result decides the report. Only a node of ErrorAction.SEND opens it, and null counts as
     * not sending.
     */
    ErrorResult handleException(Throwable error);

    boolean isSendable();
}
