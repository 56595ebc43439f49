public class EventDispatcher
{
}
