/*
 * Static helpers with no shared state besides the reserved-name list. They cover number-to-text
 * formatting, two ways of splitting a line, trimming and cleaning file names, and checks on names
 * the user types.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Small text helpers: number formatting, splitting, and checks of names typed by the user.
public class TextUtils
{
    protected static final List<String> RESERVED = Arrays.asList("con", "prn", "aux", "nul", "com1", "lpt1");

    // The value with as many decimals as a range of that span needs.
    public static String format(double value, double span)
    {
        // Keeps two significant digits over the span. A span of 1000 gives 0 decimals; a span of
        // 0.05 gives floor(log10 0.05) = -2, so 4 decimals. A zero or negative span gives 2, and 8
        // is the most.
        int decimals = span <= 0 ? 2 : Math.max(0, 2 - (int) Math.floor(Math.log10(span)));
        return String.format("%." + Math.min(decimals, 8) + "f", value);
    }

    public static String formatPercent(double percent, int digits)
    {
        // %g counts significant digits, not decimals; %% prints the percent sign.
        return String.format("%." + Math.max(0, digits) + "g%%", percent);
    }

    public static ArrayList<String> split(String text, char separator)
    {
        ArrayList<String> parts = new ArrayList<String>();
        if (text == null)
            return parts;
        int start = 0;
        // Running up to the length itself adds the last piece. "a,,b" gives a, an empty piece and
        // b; a text ending in the separator gives a trailing empty piece.
        for (int i = 0; i <= text.length(); i++)
        {
            if (i == text.length() || text.charAt(i) == separator)
            {
                parts.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        return parts;
    }

    // The words of a line separated by blanks, tabs, commas or semicolons.
    public static ArrayList<String> splitTokens(String text)
    {
        ArrayList<String> parts = new ArrayList<String>();
        if (text == null)
            return parts;
        // Trimming first and dropping empty parts means leading, trailing or repeated separators
        // give no empty tokens.
        for (String part : text.trim().split("[\\s,;]+"))
            if (!part.isEmpty())
                parts.add(part);
        return parts;
    }

    public static String stripExtension(String fileName)
    {
        int dot = fileName.lastIndexOf('.');
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        // The dot must come after the last slash, so a dot in a folder name is kept: dir.v/file
        // stays as it is.
        return dot > slash ? fileName.substring(0, dot) : fileName;
    }

    public static boolean isNumber(String text)
    {
        try
        {
            // A null text throws and is caught, giving false; text such as NaN or 1e5 counts as a
            // number.
            Double.parseDouble(text.trim());
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // The name with every character that a file name cannot hold replaced by '_'; blanks too unless allowed.
    public static String cleanName(String name, boolean replaceBlanks)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : name.trim().toCharArray())
        {
            // For example, "my file?.txt" with replaceBlanks gives "my_file_.txt"; letters and
            // digits outside ASCII are kept.
            boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || (c == ' ' && !replaceBlanks);
            sb.append(ok ? c : '_');
        }
        return sb.toString();
    }

    // Letters are always allowed; digits, '_' and '-' when asked for.
    public static boolean hasValidCharacters(String text, boolean digits, boolean underscore, boolean dash)
    {
        // An empty text has no bad character, so it passes.
        for (char c : text.toCharArray())
        {
            if (Character.isLetter(c))
                continue;
            if (digits && Character.isDigit(c))
                continue;
            if (underscore && c == '_')
                continue;
            if (dash && c == '-')
                continue;
            return false;
        }
        return true;
    }

    // A name starts with a letter and is not a name the system keeps for itself.
    public static boolean isValidName(String name)
    {
        return name != null && !name.isEmpty() && Character.isLetter(name.charAt(0)) && !isReserved(name);
    }

    public static boolean isReserved(String name)
    {
        // Only the whole name is compared, ignoring case: "Con" is reserved and "con1" is not.
        return RESERVED.contains(name.toLowerCase());
    }

    // puts a backslash before each character of the text that is one of chars
    public static String escape(String text, String chars)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
        {
            // "a.b" with chars "." gives "a\.b"; a backslash already in the text is escaped only
            // if chars contains one.
            if (chars.indexOf(c) >= 0) sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }
}
