/**
 * Fills nineteen final string constants in one static initializer loop. Each pass XORs the
 * characters of current with a mask that cycles by position modulo 5, interns the result and
 * stores it according to state. The first pass, with state -1, hits the default branch and fills
 * results[18]; states 0 to 17 then fill results[0] to results[17] in order. The loop exits after
 * state 17, and the values are copied into the constants. Because the switch also advances state
 * and sets the next input, adding a constant needs a new case, a larger array and a matching
 * assignment.
 */
public class StringTable {
    public static final String stringConst0;
    public static final String stringConst1;
    public static final String stringConst2;
    public static final String stringConst3;
    public static final String stringConst4;
    public static final String stringConst5;
    public static final String stringConst6;
    public static final String stringConst7;
    public static final String stringConst8;
    public static final String stringConst9;
    public static final String stringConst10;
    public static final String stringConst11;
    public static final String stringConst12;
    public static final String stringConst13;
    public static final String stringConst14;
    public static final String stringConst15;
    public static final String stringConst16;
    public static final String stringConst17;
    public static final String stringConst18;

    // Strings are stored XOR-masked with a five-character key.
    static {
        String[] results = new String[19];
        int state = -1;
        String current = "";
        decoding:
        while (true) {
            char[] value = current.toCharArray();
            char[] chars = value;
            int length = chars.length;
            int index = 0;
            while (index < length) {
                char symbol = chars[index];
                int mask;
                switch (index % 5) {
                    case 0 -> mask = '=';
                    case 1 -> mask = '1';
                    case 2 -> mask = '\u0018';
                    case 3 -> mask = '4';
                    default -> mask = 'p';
                }
                chars[index] = (char)(symbol ^ mask);
                index++;
            }
            String decoded = new String(chars).intern();
            switch (state) {
                default -> {
                    state = 0;
                    current = "";
                    results[18] = decoded;
                }
                case 0 -> {
                    state = 1;
                    current = "";
                    results[0] = decoded;
                }
                case 1 -> {
                    state = 2;
                    current = "";
                    results[1] = decoded;
                }
                case 2 -> {
                    state = 3;
                    current = "";
                    results[2] = decoded;
                }
                case 3 -> {
                    state = 4;
                    current = "";
                    results[3] = decoded;
                }
                case 4 -> {
                    state = 5;
                    current = "";
                    results[4] = decoded;
                }
                case 5 -> {
                    state = 6;
                    current = "";
                    results[5] = decoded;
                }
                case 6 -> {
                    state = 7;
                    current = "";
                    results[6] = decoded;
                }
                case 7 -> {
                    state = 8;
                    current = "";
                    results[7] = decoded;
                }
                case 8 -> {
                    state = 9;
                    current = "";
                    results[8] = decoded;
                }
                case 9 -> {
                    state = 10;
                    current = "";
                    results[9] = decoded;
                }
                case 10 -> {
                    state = 11;
                    current = "";
                    results[10] = decoded;
                }
                case 11 -> {
                    state = 12;
                    current = "";
                    results[11] = decoded;
                }
                case 12 -> {
                    state = 13;
                    current = "";
                    results[12] = decoded;
                }
                case 13 -> {
                    state = 14;
                    current = "";
                    results[13] = decoded;
                }
                case 14 -> {
                    state = 15;
                    current = "";
                    results[14] = decoded;
                }
                case 15 -> {
                    state = 16;
                    current = "";
                    results[15] = decoded;
                }
                case 16 -> {
                    state = 17;
                    current = "";
                    results[16] = decoded;
                }
                case 17 -> {
                    results[17] = decoded;
                    break decoding;
                }
            }
        }
        stringConst0 = results[0];
        stringConst1 = results[1];
        stringConst2 = results[2];
        stringConst3 = results[3];
        stringConst4 = results[4];
        stringConst5 = results[5];
        stringConst6 = results[6];
        stringConst7 = results[7];
        stringConst8 = results[8];
        stringConst9 = results[9];
        stringConst10 = results[10];
        stringConst11 = results[11];
        stringConst12 = results[12];
        stringConst13 = results[13];
        stringConst14 = results[14];
        stringConst15 = results[15];
        stringConst16 = results[16];
        stringConst17 = results[17];
        stringConst18 = results[18];
    }
}
