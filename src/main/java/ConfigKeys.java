/**
 * Holds seventeen public string constants. Each one is built at class initialization by passing a
 * stored literal through the private decode method, which XORs every character with one of five
 * keys chosen by the character's position modulo 5 and then interns the result. Because the work
 * happens in static initializers, the values are fixed once the class loads and cannot change
 * afterwards. Since interned strings are shared, each constant is the same String object as any
 * equal interned string in the program.
 */
public class ConfigKeys {
    public static final String configKeyA = decode("");

    public static final String configKeyB = decode("");

    public static final String configKeyC = decode("");

    public static final String configKeyD = decode("");

    public static final String configKeyE = decode("");

    public static final String configKeyF = decode("");

    public static final String configKeyG = decode("");

    public static final String configKeyH = decode("");

    public static final String configKeyI = decode("");

    public static final String configKeyJ = decode("");

    public static final String configKeyK = decode("");

    public static final String configKeyL = decode("");

    public static final String configKeyM = decode("");

    public static final String configKeyN = decode("");

    public static final String configKeyO = decode("");

    public static final String configKeyP = decode("");

    public static final String configKeyQ = decode("");

    // Undoes the XOR masking of the stored string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
