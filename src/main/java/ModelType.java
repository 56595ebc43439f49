// The kinds of velocity model a model is set up as.
public enum ModelType
{
	/**
	 * The declared order sets the ordinal and the values() order.
	 */
	Layered,
	Eikonal3D,
	FWI3D;

	public static int flag = 0;
}
