/**
*	Sample formats of a SEG-Y file, by the format code of its binary header.
*/
public enum SegyFormat
{
	/**
	 * INVALID has code 0 and 0 bytes per sample. getFormat never matches it by code and returns it
	 * only as the fallback.
	 */
	INVALID(0, 0),
	IBM_FLOAT(1, 4),
	INT32(2, 4),
	INT16(3, 2),
	IEEE_FLOAT(5, 4),
	INT8(8, 1);
	
	// format code in the binary header
	public final int Code;
	
	// bytes per sample
	public final int BytesPerSample;
	
	SegyFormat(int code, int bytesPerSample)
	{
		Code = code;
		BytesPerSample = bytesPerSample;
	}
	
	/**
	 * Returns the constant's declared name, such as IBM_FLOAT.
	 */
	public String getName() { return name(); }
	
	/**
	*	Gets format for given format code, INVALID if not supported.
	*/
	public static SegyFormat getFormat(int code)
	{
		for (SegyFormat f : values())
		{
			// Because INVALID is skipped, code 0 also reaches the fallback. For example, code 5
			// gives IEEE_FLOAT, and code 4 gives INVALID.
			if (f != INVALID && f.Code == code) { return f; }
		}
		
		return INVALID;
	}
}
