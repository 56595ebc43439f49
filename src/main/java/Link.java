// One link of a TripleLink.
public class Link
{
}
