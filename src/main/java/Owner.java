// Owner of the Accumulator4 stacking sums and the Tolerance bounds.
public class Owner
{
}
