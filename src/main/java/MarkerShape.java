// The shapes a data point can be drawn with.
public enum MarkerShape
{
    /**
     * The constants' order sets their ordinal and the values() order.
     */
    X,
    Plus,
    FilledSquare,
    FilledOval,
    HollowOval
}
