/**
 * Kinds of change reported; the only one marks a modified sequence.
 */
public enum ChangeType
{
  SequenceModified
}
