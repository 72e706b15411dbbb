/*
 * Supplies the registered tool's name, description and group from a label table filled once by the
 * static initializer, before any getter can run. It reports single mode as unsupported through
 * supportsSingleMode, while createSingleTool still builds a Set802XParamSingle worker.
 */
package com.nokia.em.bts.coreasset.application.tools;

public class Set802XParamImpl extends SimpleResultToolImpl {
    private static final String[] labels;

    @Override
    public String getName()      { return labels[0]; }
    @Override
    public String getDescription() { return labels[1]; }
    @Override
    protected String getGroupName() { return labels[2]; }
    
    @Override
    protected boolean supportsSingleMode() {
        return false;
    }

    @Override
    protected ToolBase createSingleTool() {
        return new Set802XParamSingle();
    }

    public Set802XParamImpl(String name) {
        super(name);
    }

    static {
        String[] encoded = { "", "", "" };
        String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Each entry goes through decode, so the getters return the decoded and interned forms
            // rather than the literals.
            strings[i] = decode(encoded[i]);
        }
        labels = strings;
    }

    // Reverses the XOR encoding applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            // The key repeats every five characters, so index 7 uses the same key as index 2 (46).
            switch (j % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 98;
                break;
            case 2:
                key = 46;
                break;
            case 3:
                key = 25;
                break;
            default:
                key = 34;
                break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        // Interning makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }
}
