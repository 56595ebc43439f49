/**
 * Holds six public string constants, each computed once at class initialization by the private
 * decode method. That method XORs each character with one of five keys, cycling by position modulo
 * 5, and returns the interned string. The key cycle belongs to this class alone, so it must not be
 * swapped with the decoders of other classes.
 */
public class SettingKeys {
    public static final String settingKeyA = decode("");

    public static final String settingKeyB = decode("");

    public static final String settingKeyC = decode("");

    public static final String settingKeyD = decode("");

    public static final String settingKeyE = decode("");

    public static final String settingKeyF = decode("");

    // Undoes the XOR masking of the stored string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
