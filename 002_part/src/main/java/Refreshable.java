public interface Refreshable
{
}
