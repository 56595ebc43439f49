//------------------------------------------------------------------------------
public class SpectrumSmoother
    {
    protected boolean ready = false;
    protected Envelope source = null;
    protected boolean dirty = true;
    protected float ratio = 4.0f;
    
    protected int windowSize = 1;
    protected float[] coefficients = new float[1];
    
    protected float[] output = new float[300];

    //===========================================================================
    public SpectrumSmoother()
        {
        }

    //===========================================================================
    /** Smooth with a 3-point kernel (0.25, 0.5, 0.25).
     * 
     * @param v     vector of input coordinates. will be modified on output
     * @param npoints number of points in 'v'
     */
    public void smooth(float[] v, int npoints)
        {
        try
            {
            if(v == null)
                return;
            npoints = Math.min(npoints, v.length);
            if(npoints < 10)
                return;

            // Make sure we're big enough
            if(npoints > output.length)
                output = new float[npoints + 100];

            for(int i = 0; i < npoints; ++i)
                {
                float vn = 0.5f * v[i];
                if(i - 1 >= 0)
                    vn += 0.25f * v[i - 1];
                if(i + 1 < npoints)
                    vn += 0.25f * v[i + 1];
                output[i] = vn;
                }

            
            for(int i = 0; i < npoints; ++i)
                v[i] = output[i];
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }


    //===========================================================================
    /** Apply filter.
     * 
     * @param v     vector of input coordinates. will be modified on output
     * @param npoints number of points in 'v'
     */
    public void applyFilter(float[] v, int npoints)
        {
        try
            {
            // If no filter yet then just return.
            if(source == null)
                return;

            // Empty input?
            if(v == null)
                return;
            npoints = Math.min(npoints, v.length);
            if(npoints < 10)
                return;

            // Are we set? Recompute when the source changed or the coefficients are stale.
            if(source.hasChanged() || dirty || !ready)
                computeCoefficients();
            if(!ready)
                return;

            // Make sure we're big enough
            if(npoints > output.length)
                output = new float[npoints + 100];

            // Convolve in time domain
            for(int i = 0; i < npoints; ++i)
                {
                float vn = this.coefficients[0] * v[i];
                // Add other coeffs, which are +/-
                for(int j = 1; j < coefficients.length; ++j)
                    {
                    // Add -j side
                    if(i - j >= 0)
                        vn += coefficients[j] * v[i - j];
                    // Add +j side
                    if(i + j < npoints)
                        vn += coefficients[j] * v[i + j];
                    }
                output[i] = vn;
                }

            for(int i = 0; i < npoints; ++i)
                v[i] = output[i];
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    //===========================================================================
    /**
     * Compute the filter coefficients from the source's response.
     *
     */
    protected void computeCoefficients()
        {
        try
            {
            // Invalid now.
            ready = false;
            // Dirty until computation is done.
            dirty = true;

            // If no filter yet then can't do anything.
            if(source == null)
                return;

            // The response is symmetric, so only half the window is summed.
            int halfWindow = windowSize / 2;

            // Spacing between the sampled response values.
            float dt = 1000.0f / (ratio * windowSize);

            for(int i = 0; i < coefficients.length; ++i)
                {
                float w = 2.0f * (float)Math.PI * (float)i / windowSize;
                float sum = source.valueAt(0.0f);
                for(int j = 1; j <= halfWindow; ++j)
                    {
                    float t = dt * j;
                    float s = source.valueAt(t);
                    sum += 2 * s * (float)Math.cos(w * j);
                    }
                coefficients[i] = sum / windowSize;
                }

            source.clearChanged();
            ready = true;
            dirty = false;
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    //===========================================================================
    public void setSource(Envelope _source)
        {
        try
            {
            source = _source;
            dirty = true;
            ready = false;
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    //===========================================================================
    public void setRatio(float _ratio)
        {
        try
            {
            if(Math.abs(_ratio - ratio) < 0.001f)
                return;
            ratio = _ratio;
            dirty = true;
            ready = false;
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    //===========================================================================
    public void setWindowSize(int size)
        {
        try
            {
            if(windowSize == size)
                return;
            dirty = true;
            ready = false;

            windowSize = Math.max(11, size);
            windowSize = Math.min(121, windowSize);
            if((windowSize % 2) == 0)
                ++windowSize;

            coefficients = new float[1 + windowSize / 2];
            coefficients[0] = 1.0f;               // 0 coefficient value is 1
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    }
//------------------------------------------------------------------------------
/* EOF */
