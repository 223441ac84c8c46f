package unnamed;

import flgl.graph.DrawingMode;
import flgl.graph.GMLObject;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.util.ArrayList;

import solsavo.Colors;

class ClassNode extends ShapedNode {
    private static final String[] attributeNames = decodeAttributeNames();
    private ClassInfo data;
    private int kind;
    final GraphView graphView;

    ClassNode(final GraphView v) {
        super(1, v.graphContext);
        this.graphView = v;
    }

    ClassNode(final GraphView v, final GMLObject obj) {
        super(obj, v.graphContext);
        this.graphView = v;
        this.setShapeType(1);
        this.data = new ClassInfo();
        final String file = (String)obj.getValue(attributeNames[9], 2);
        if (file != null) {
            this.data.file = RelativeFile.create(file, v.baseDirectory);
            this.data.hasFileSuffix = StringEscapes.endsWithIgnoreCase(file, attributeNames[30]);
        }
        final String sourcePathName = (String)obj.getValue(attributeNames[24], 2);
        if (sourcePathName != null) {
            this.data.sourcePath = RelativeFile.create(sourcePathName, v.baseDirectory);
        }
        final String classPathTentry = (String)obj.getValue(attributeNames[18], 2);
        if (classPathTentry != null) {
            this.data.classPathEntry = RelativeFile.create(classPathTentry, v.baseDirectory);
        }
        final Long lastModSource = (Long)obj.getValue(attributeNames[20], 6);
        if (lastModSource != null) {
            this.data.sourceModified = lastModSource;
        }
        final Long lastModClass = (Long)obj.getValue(attributeNames[6], 6);
        if (lastModClass != null) {
            this.data.classModified = lastModClass;
        }
        final Integer cost = (Integer)obj.getValue(attributeNames[10], 0);
        if (cost != null) {
            this.data.cost = cost;
        }
        final String className = (String)obj.getValue(attributeNames[32], 2);
        if (className != null) {
            this.data.className = className.replace('/', '.');
        }
        else {
            this.data.className = attributeNames[13];
        }
        final Integer accessFlags1 = (Integer)obj.getValue(attributeNames[7], 0);
        if (accessFlags1 != null) {
            this.data.accessFlags = accessFlags1.intValue();
        }
        final Integer accessFlags2 = (Integer)obj.getValue(attributeNames[3], 0);
        if (accessFlags2 != null) {
            final ClassInfo data = this.data;
            data.accessFlags |= ((long)accessFlags2.intValue() << 32);
        }
        final String signature = (String)obj.getValue(attributeNames[19], 2);
        if (signature != null) {
            this.data.signature = signature;
        }
        final String generic = (String)obj.getValue(attributeNames[23], 2);
        if (generic != null) {
            this.data.generic = generic;
            if (generic.startsWith("")) {
                final TypeParameterTable gtab = TypeParameterTable.parse(generic);
                if (gtab != null) {
                    this.data.typeParams = gtab.getTypeParams();
                }
            }
        }
        final String membersList = (String)obj.getValue(attributeNames[14], 2);
        if (membersList != null) {
            this.data.members = new ArrayList<ClassEntry>();
            final String[] entries = GmlListUtil.splitList(membersList, 0, membersList.length());
            for (final String str : entries) {
                if (str.length() > 0) {
                    this.data.members.add(new ClassEntry(v, str));
                }
            }
        }
        this.data.node = this;
        this.applyData(this.data);
    }

    @Override
    public void draw(final Graphics2D g, final Matrix44 t, final DrawingMode dm) {
        final Stroke oldStroke = g.getStroke();
        float w = 1.0f;
        if ((this.graphView.flags & 0x40) != 0x0) {
            w = 2.0f;
        }
        float pw = Math.round(t.scaleX * w);
        if (pw < w) {
            pw = w;
        }
        g.setStroke(new BasicStroke(pw));
        super.draw(g, t, dm);
        g.setStroke(oldStroke);
    }

    @Override
    public Font getFont() {
        Font font = super.getFont().deriveFont(12.0f);
        if ((this.graphView.flags & 0x10) == 0x0) {
            return font;
        }
        font = font.deriveFont(1);
        return font;
    }

    @Override
    public Color getBackground(final DrawingMode dm) {
        return GraphView.labelEntries[this.kind].colorFor(dm);
    }

    @Override
    public Color getForeground(final DrawingMode dm) {
        final Theme theme = GraphView.themeFor(dm);
        if (theme.isDarkBackground()) {
            return theme.getNamedColor(Colors.BG);
        }
        return theme.getNamedColor(Colors.FG);
    }

    @Override
    public Color getTextColor(final DrawingMode dm) {
        final Theme theme = GraphView.themeFor(dm);
        return theme.getNamedColor(Colors.BLACK);
    }

    /**
     * Picks the node kind from the access flags and builds the two-line
     * label (simple name, then package) with the flag suffix.
     */
    public void applyData(final ClassInfo data) {
        final String className = data.className;
        if ((data.accessFlags & 0x100000L) != 0x0L) {
            if (ExcludedPrefixes.matchesPrefix(className)) {
                this.kind = 2;
            }
            else {
                this.kind = 3;
            }
        }
        else if ((data.accessFlags & 0x200L) != 0x0L) {
            if (data.hasFileSuffix) {
                this.kind = 5;
            }
            else {
                this.kind = 1;
            }
        }
        else if (data.hasFileSuffix) {
            this.kind = 4;
        }
        else {
            this.kind = 0;
        }
        int n;
        if (className.startsWith("")) {
            n = -1;
        }
        else {
            n = className.lastIndexOf(46);
        }
        final boolean prewrapped = (data.accessFlags & 0x1000L) != 0x0L;
        String prefix = "";
        prefix = (prewrapped ? "" : prefix);
        final boolean unspecifieds = (data.accessFlags & 0x600L) == 0x400L;
        String suffix = "";
        if ((data.accessFlags & 0xD5000L) != 0x0L || unspecifieds) {
            boolean first = false;
            suffix = suffix + attributeNames[5];
            if (unspecifieds) {
                suffix += attributeNames[8];
                first = true;
            }
            if ((data.accessFlags & 0x40000L) != 0x0L) {
                if (first) {
                    suffix += attributeNames[21];
                }
                suffix += attributeNames[28];
                first = true;
            }
            if ((data.accessFlags & 0x80000L) != 0x0L) {
                if (first) {
                    suffix += attributeNames[31];
                }
                suffix += attributeNames[25];
                first = true;
            }
            if ((data.accessFlags & 0x10000L) != 0x0L) {
                if (first) {
                    suffix += attributeNames[31];
                }
                suffix += attributeNames[22];
                first = true;
            }
            if ((data.accessFlags & 0x1000L) != 0x0L) {
                if (first) {
                    suffix += attributeNames[31];
                }
                suffix += attributeNames[1];
                first = true;
            }
            if ((data.accessFlags & 0x4000L) != 0x0L) {
                if (first) {
                    suffix += attributeNames[31];
                }
                suffix += attributeNames[33];
            }
            suffix += "";
        }
        String generics = data.signature;
        if (generics == null) {
            generics = "";
        }
        if (n >= 0) {
            this.setLabel(prefix + className.substring(n + 1) + generics + "\n" + className.substring(0, n) + suffix);
        }
        else {
            this.setLabel(prefix + className + generics + suffix);
        }
        this.setLabelPosition(1);
        if (unspecifieds) {
            this.setLabelFontProperties(GraphView.specialLabelFont);
        }
        else {
            this.setLabelFontProperties(null);
        }
        if (data.cost == 1) {
            this.setTexture(GraphView.levelOneTexture);
        }
        else if (data.cost == 2) {
            this.setTexture(GraphView.levelTwoTexture);
        }
        else if (data.cost == 3) {
            this.setTexture(GraphView.levelThreeTexture);
        }
        else if (data.cost == 4) {
            this.setTexture(GraphView.levelFourTexture);
        }
        else {
            this.setTexture((TexturePaint)null);
        }
    }

    @Override
    public void scaleBounds(final Matrix44 mat, final Graphics2D g) {
        super.scaleBounds(mat, g);
        if (g == null) {
            return;
        }
        final int fSize = this.getFont().getSize() * 4 / 3;
        double bounds = this.getWidth();
        if (bounds < 5.0 * fSize) {
            bounds = 5.0 * fSize;
        }
        else if (fSize > 0) {
            bounds += fSize * 2.0 - bounds % (fSize * 2.0);
        }
        this.setWidth(bounds);
    }

    @Override
    public void setGMLvalues(final GMLObject obj) {
        super.setGMLvalues(obj, true);
        if (this.data.file != null) {
            obj.setValue(attributeNames[2], 2, this.data.file.getEncodedPath());
        }
        if (this.data.sourcePath != null) {
            obj.setValue(attributeNames[27], 2, this.data.sourcePath.getEncodedPath());
            obj.setValue(attributeNames[15], 6, this.data.sourceModified);
        }
        if (this.data.classPathEntry != null) {
            obj.setValue(attributeNames[17], 2, this.data.classPathEntry.getEncodedPath());
            obj.setValue(attributeNames[11], 6, this.data.classModified);
        }
        obj.setValue(attributeNames[0], 2, this.data.className.replace('.', '/'));
        obj.setValue(attributeNames[29], 0, (int)this.data.accessFlags);
        obj.setValue(attributeNames[16], 0, (int)(this.data.accessFlags >> 32));
        obj.setValue(attributeNames[12], 0, this.data.cost);
        if (this.data.signature != null) {
            obj.setValue(attributeNames[34], 2, this.data.signature);
        }
        if (this.data.generic != null) {
            obj.setValue(attributeNames[26], 2, this.data.generic);
        }
        if (this.data.members == null || this.data.members.size() == 0) {
            return;
        }
        final String[] membersArray = new String[this.data.members.size()];
        int n = 0;
        for (final ClassEntry entry : this.data.members) {
            membersArray[n] = entry.serialize();
            ++n;
        }
        obj.setValue(attributeNames[4], 2, GmlListUtil.joinList(membersArray));
    }

    static ClassInfo getData(final ClassNode classnode) {
        return classnode.data;
    }

    static int getKind(final ClassNode classnode) {
        return classnode.kind;
    }

    static ClassInfo setData(final ClassNode classnode, final ClassInfo info) {
        classnode.data = info;
        return info;
    }

    /**
     * Decodes the attribute name table from two encoded blocks; each block
     * holds length-prefixed chunks, the first block keyed with 90, the second with 80.
     */
    private static String[] decodeAttributeNames() {
        final String[] result = new String[35];
        java.util.Arrays.fill(result, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u0013';
        int i = -1;
    firstBlock:
        while (length > 0) {
            int keybase = 90;
            i++;
            String part = encoded.substring(i, i + chunk);
            int block = -1;
            while (true) {
                final String decoded = decodeString(keybase, toXorChars(part));
                switch (block) {
                    case 0: {
                        result[index++] = decoded;
                        if ((i += chunk) < length) {
                            chunk = encoded.charAt(i);
                            break;
                        }
                        return result;
                    }
                    default: {
                        result[index++] = decoded;
                        if ((i += chunk) < length) {
                            chunk = encoded.charAt(i);
                            continue firstBlock;
                        }
                        encoded = "";
                        length = "".length();
                        chunk = '\u0004';
                        i = -1;
                        break;
                    }
                }
                keybase = 80;
                i++;
                part = encoded.substring(i, i + chunk);
                block = 0;
            }
        }
        return result;
    }

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            final int n = 0;
            chars[n] ^= '\u001b';
        }
        return chars;
    }

    private static String decodeString(final int keybase, final char[] chars) {
        int i = 0;
        while (i < chars.length) {
            switch (i % 7) {
                default: {
                    chars[i] ^= (char)(keybase ^ 0x1B);
                    break;
                }
                case 0: {
                    chars[i] ^= (char)(keybase ^ 0x27);
                    break;
                }
                case 1: {
                    chars[i] ^= (char)(keybase ^ 0x21);
                    break;
                }
                case 2: {
                    chars[i] ^= (char)(keybase ^ 0x63);
                    break;
                }
                case 3: {
                    chars[i] ^= (char)(keybase ^ 0x54);
                    break;
                }
                case 4: {
                    chars[i] ^= (char)(keybase ^ 0x2E);
                    break;
                }
                case 5: {
                    chars[i] ^= (char)(keybase ^ 0x2B);
                    break;
                }
            }
            ++i;
        }
        return new String(chars).intern();
    }
}
