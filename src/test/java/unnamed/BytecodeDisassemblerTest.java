/*
 * Compiles a small class at test time and parses its pick method with the java.lang.classfile API.
 * That API's own instruction walk serves as the reference for BytecodeDisassembler. Offsets of
 * invoke and return instructions are found by summing instruction sizes, then compared with what
 * findOffsets and collectBranchOffsets find in the raw code array.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassModel;
import java.lang.classfile.CodeElement;
import java.lang.classfile.Instruction;
import java.lang.classfile.MethodModel;
import java.lang.classfile.attribute.CodeAttribute;
import java.lang.classfile.instruction.InvokeInstruction;
import java.lang.classfile.instruction.ReturnInstruction;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BytecodeDisassemblerTest {
    /**
     * pick has a dense switch on 1 to 3, a sparse switch on 5, 500 and 50000, and a long constant,
     * so a byte scanner must step over variable-length switch instructions and wide constants. It
     * also makes exactly three calls to twice.
     */
    private static final String SOURCE = String.join("\n",
            "public class Sample {",
            "    static int twice(int v) { return v * 2; }",
            "    static int pick(int v, int w) {",
            "        int r;",
            "        switch (v) { case 1: r = 10; break; case 2: r = 20; break; case 3: r = 30; break; default: r = 0; }",
            "        switch (w) { case 5: r += 1; break; case 500: r += 2; break; case 50000: r += 3; break; }",
            "        if (r > 15) { return twice(r); }",
            "        long big = 70000L;",
            "        r += (int) big;",
            "        return twice(twice(r));",
            "    }",
            "}");

    @Test
    void offsetsFollowTheInstructionsOfACompiledMethod(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("Sample.java"), SOURCE);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.toString(), dir.resolve("Sample.java").toString()));
        ClassModel model = ClassFile.of().parse(dir.resolve("Sample.class"));
        MethodModel method = model.methods().stream()
                .filter(m -> m.methodName().equalsString("pick")).findFirst().orElseThrow();
        CodeAttribute code = method.findAttribute(java.lang.classfile.Attributes.code()).orElseThrow();
        byte[] bytes = code.codeArray();

        List<Integer> invokeOffsets = new ArrayList<>();
        List<Integer> returnOffsets = new ArrayList<>();
        int poolIndex = -1;
        int offset = 0;
        // Iterating the code attribute also yields non-instruction elements, so only Instructions
        // advance the offset.
        for (CodeElement element : code) {
            if (element instanceof Instruction instruction) {
                if (instruction instanceof InvokeInstruction invoke) {
                    // All three invokes call twice through the same method reference, so the last
                    // index seen is the one every call uses.
                    poolIndex = invoke.method().index();
                    invokeOffsets.add(offset);
                } else if (instruction instanceof ReturnInstruction) {
                    returnOffsets.add(offset);
                }
                offset += instruction.sizeInBytes();
            }
        }
        // This confirms the walk covers the whole code array, so the reference offsets line up
        // with the raw bytes.
        assertEquals(bytes.length, offset);
        assertEquals(3, invokeOffsets.size());

        int[] found = BytecodeDisassembler.findOffsets(bytes, bytes.length, poolIndex);
        assertArrayEquals(invokeOffsets.stream().mapToInt(Integer::intValue).toArray(), found);
        // collectBranchOffsets is expected to return exactly the offsets of the return
        // instructions, in order.
        assertEquals(returnOffsets, BytecodeDisassembler.collectBranchOffsets(bytes, bytes.length));
    }
}
