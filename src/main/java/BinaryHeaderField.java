/**
*	Fields of the 400-byte SEG-Y binary header: offset within the header and size in bytes.
*/
public enum BinaryHeaderField
{
	JobId(0, 4),
	LineNumber(4, 4),
	ReelNumber(8, 4),
	TracesPerEnsemble(12, 2),
	AuxTracesPerEnsemble(14, 2),
	SampleIntervalMicro(16, 2),
	OriginalSampleInterval(18, 2),
	SamplesPerTrace(20, 2),
	OriginalSamplesPerTrace(22, 2),
	FormatCode(24, 2),
	EnsembleFold(26, 2),
	SortingCode(28, 2),
	MeasurementSystem(54, 2),
	RevisionNumber(300, 2),
	FixedLengthFlag(302, 2),
	ExtendedHeaders(304, 2);
	
	public final int ByteOffset;
	
	public final int ByteCount;
	
	BinaryHeaderField(int byteOffset, int byteCount)
	{
		ByteOffset = byteOffset;
		ByteCount = byteCount;
	}
}
