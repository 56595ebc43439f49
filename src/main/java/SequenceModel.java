/** The owner of NodeState items. */
public class SequenceModel
{
}
