public enum ChangeType
{
  SequenceModified
}
