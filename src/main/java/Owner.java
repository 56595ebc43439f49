// Owner of the StackSum stacking sums and the Tolerance bounds.
public class Owner
{
}
