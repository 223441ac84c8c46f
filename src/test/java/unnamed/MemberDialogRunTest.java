package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The member dialog's request to run a member in the debugger (PendingShow), handed to the stopped session.
 */
class MemberDialogRunTest {

    private static final List<String> SOURCE = Arrays.asList(
        "public class Twice {",
        "    static int twice(int x) { return 2 * x; }",
        "    public static void main(String[] args) {",
        "        System.out.println(twice(1));",
        "    }",
        "}");

    @TempDir
    Path classes;

    @Test
    void runsTheMemberInTheStoppedProgramAndKeepsItsValue() throws Exception {
        DebugTargets.compile(classes, "Twice", SOURCE);
        DebuggerView session = new DebuggerView();
        try {
            session.launch("Twice", "-cp " + classes);
            session.setLineBreakpoint("Twice.java", DebugTargets.lineOf(SOURCE, "System.out.println(twice(1));"), true);
            session.resume();
            assertNotNull(session.waitForStop(0, 15000));

            new PendingShow("twice", new String[] {"21"}, true, null).onResult(session);
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            session.queue(context -> {
                done.countDown();
                return true;
            });
            done.await(15, java.util.concurrent.TimeUnit.SECONDS);
            GenericTreeNode<DataNode> tree = session.getVariablesTree();
            String kept = null;
            for (int i = 0; i < tree.getChildCount(); i++) {
                if ("twice".equals(tree.getChildAt2(i).getUserObject().getComment())) {
                    kept = ((DataNodeImpl) tree.getChildAt2(i).getUserObject()).getValueText();
                }
            }
            assertEquals("42", kept);
        } finally {
            session.dispose();
        }
    }
}
