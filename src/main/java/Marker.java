/**
 * Declares no members; only the type itself is used.
 */
public class Marker {
}
