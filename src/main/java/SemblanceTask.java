/**
 * Task which computes semblance across an entire profile.
 */
public class SemblanceTask extends Task {
    /**
     * Passed into semblanceCalculator's constructor, so loading velocities into this window
     * provides the calculator's input.
     */
    public BrowserWindow workspace = new BrowserWindow();
    public SemblanceCalculator semblanceCalculator =
        new SemblanceCalculator(this.workspace);
    /**
     * Must be set before run: its page count sizes the calculator, the HVA array and the page
     * loop.
     */
    public Transect gather;
    /**
     * Must be set before run; it turns each page's times into the velocities that are loaded for
     * computing.
     */
    public DiagramModel velocityStore;

    public boolean computeSemblance = true;
    /**
     * The two flags choose which outputs run produces; both may be on, and each loop step still
     * computes semblance.
     */
    public boolean computeHva = false;
    /**
     * Allocated in run only when computeHva is set, with one row per page and one column per
     * calculator bin; otherwise it can be null.
     */
    protected float[][] hvaValues;
    /**
     * Read by page index when computeHva is set, so it needs at least one entry per page.
     */
    public double[] offsets;
    public static int $recordCounter=0;

    public float[][] getHvaValues()
    {
        return hvaValues;
    }

    /**
     * Decoded once at class load and used as the task name.
     */
    private static final String algorithmName = decode("");

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public SemblanceTask() {
        this.active = true;
        this.name = this.algorithmName;
        this.modal = false;
        this.bufferSize = 512;
        if ($recordCounter != 0) AppContext2.debugFlag =
                                     !AppContext2.debugFlag;
    }

    @Override
    protected void reset() {
    }

    @Override
    public boolean run(TaskProgressListener progress) {
        try {
            AppContext2 context = AppContext2.getInstance();

            // Loop through transect pages.
            DataSet page = new DataSet();
            try {
                // init must come before getBinCount, which sizes each HVA row from the state init
                // sets up.
                this.semblanceCalculator.init(this.gather.getPageCount(), this.
                                           gather.getAxis());
                if (computeHva) {
                    this.hvaValues = new float[this.gather.getPageCount()][this.
                                     semblanceCalculator.getBinCount()];
                }
            }
            catch (Exception f) {
                throw f;
            }
            for (int i = 0; i < this.gather.getPageCount(); i++) {

                // 1. Load the data page.
                page.clear(false);
                // One DataSet is reused for every page and cleared first, then loaded, refreshed
                // and registered with the context.
                this.gather.loadPage(i, page);
                context.refresh(page, true, true);
                context.registerPage(page);

                // Times of the page.
                DataSet time = page.getTimes();

                // Get velocities at these times.
                DataSet velocity = this.velocityStore.process(time);

                // Compute semblance of a velocity page.
                try {
                    this.workspace.load(velocity, true);
                    this.semblanceCalculator.compute(80, 8);
                }
                catch (Exception f) {
                    throw f;
                }
                try {
                    // Stores the result for page i; this happens right after compute because the
                    // next page overwrites the calculator's data.
                    if (computeSemblance) this.semblanceCalculator.store(i,
                        this.gather.getAxis());
                }
                catch (Exception f) {
                    throw f;
                }

                try {
                    // Adds this page's result at its offset into row i of hvaValues.
                    if (computeHva) this.semblanceCalculator.accumulateHva(this.offsets[
                        i], this.hvaValues[i]);
                }
                catch (Exception f) {
                    throw f;
                }

                // Let our observers know how we are doing.
                progress.setProgress(100.0 * i /
                    this.gather.getPageCount());
                if ($recordCounter != 0) break;
            }
            try {
                // The axis is refreshed once after all pages, not per page.
                if (computeSemblance) this.gather.getAxis().refresh();
            }
            catch (Exception f) {
                throw f;
            }
            try {
                if (computeSemblance) EventBus.post(
                    Notice.ProfileSemblanceRecomputed, null,
                    null);
            }
            catch (Exception f) {
                throw f;
            }
            try {
                if (computeHva) {
                    // The array itself, scale factor and spacing ratio are stored on the gather
                    // before HvaComputed is posted, so listeners find them set.
                    this.gather.values = this.hvaValues;
                    this.gather.scaleFactor = this.semblanceCalculator.getScaleFactor();
                    this.gather.spacingRatio = this.semblanceCalculator.getSpacingRatio();
                    EventBus.post(Notice.HvaComputed, this,
                                      null);
                }
            }
            catch (Exception f) {
                throw f;
            }
            return true;
        }
        catch (Exception e) {
            // Exceptions rethrown from the inner blocks end here: the message is kept, failed is
            // set and run returns false.
            ErrorLogger.log(e);
            this.errorMessage = e.getMessage();
        }
        this.failed = true;
        return false;
    }

}
