/*
 * Provides a base for panels that wrap a Swing component and hold settings, a title, a name and a
 * minimum size, all fixed by the constructor, which substitutes defaults for empty or null values.
 * The value and lookup methods throw unless a subclass overrides them. As a ChangeListener,
 * onChanged calls the subclass's refresh and then notifies the registered PanelListeners.
 * Listeners are held through weak references, and collected ones are pruned during notification.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class AbstractPanel implements ChangeListener {
    /**
     * After a constructor call that completes without error, this is never null, because a null
     * argument is replaced by a new SettingsStore.
     */
    protected SettingsStore settings;
    protected String title;
    protected String name;
    /**
     * Both are clamped to at least 0 by the constructor, so a -5 argument is stored as 0.
     */
    protected int minWidth, minHeight;
    /**
     * Weak references let a listener be garbage collected while still registered. notifyListeners
     * removes each such cleared entry when it reaches it.
     */
    protected ArrayList<WeakReference<PanelListener>> listeners = new ArrayList<>();

    /**
     * Index 0 is the exception text for the unsupported default operations, index 1 is the
     * fallback name and index 2 is the fallback title.
     */
    private static final String[] messages;
    static {

        String[] arr = new String[3];

        arr[0] = decode("");

        arr[1] = decode("");

        arr[2] = decode("");

        messages = arr;
    }

    // Undoes the XOR masking of the stored string constants.
    private static String decode(String masked) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key. The result is interned before it is returned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SettingsStore getSettings() {
        return this.settings;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the clamped minimum width given at construction, not the component's live width.
     * getHeight does the same for the height.
     */
    public int getWidth() {
        return this.minWidth;
    }

    public int getHeight() {
        return this.minHeight;
    }

    /**
     * This and the six evaluate, list and lookup methods below always throw with messages[0], so
     * only a subclass that overrides one can return a value from it.
     */
    public String readValue() throws Exception {
        throw new Exception(messages[0]);
    }

    public double evaluateDouble(double a1, double a2, double factor) throws Exception {
        throw new Exception(messages[0]);
    }

    public int evaluateInt(int a1, int a2, int factor) throws Exception {
        throw new Exception(messages[0]);
    }

    public ArrayList<String> listNames() throws Exception {
        throw new Exception(messages[0]);
    }

    public String evaluateString(String path) throws Exception {
        throw new Exception(messages[0]);
    }

    public double lookupDouble(String name, double a1, double a2, double factor) throws Exception {
        throw new Exception(messages[0]);
    }

    public int lookupInt(String name, int a1, int a2, int factor) throws Exception {
        throw new Exception(messages[0]);
    }

    public abstract JComponent getComponent();

    /**
     * Called by onChanged before any listener is notified.
     */
    public abstract void refresh();

    public AbstractPanel(SettingsStore settings, String title, String name, int minWidth, int minHeight) {
        try {
            this.minWidth = Math.max(minWidth, 0);
            this.minHeight = Math.max(minHeight, 0);

            this.title = title;
            // A null title makes isEmpty throw a NullPointerException. The outer catch logs it,
            // and name and settings are then never assigned, so they stay null.
            if (this.title.isEmpty()) {
                this.title = messages[2];
            }

            try {
                this.name = name;
                // As with the title, a null name throws here and is logged by the outer catch,
                // which leaves settings unassigned.
                if (this.name.isEmpty()) {
                    this.name = messages[1];
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                this.settings = settings;
                if (this.settings == null) {
                    this.settings = new SettingsStore();
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception ex) {
            // Construction errors are logged and not rethrown, so a caller always gets an object,
            // though it may be only partly initialised.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onChanged(Object arg) {

        try {
            // Refreshing first means listeners see the updated state. If refresh throws, the
            // exception is logged and no listener is notified.
            refresh();

            notifyListeners(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void clearListeners() {
        try {
            this.listeners.clear();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addListener(PanelListener listener) {
        try {
            // Null is ignored. Duplicates are not checked, so a listener added twice is stored
            // twice and is notified once per stored entry.
            if (listener != null) {
                // The caller must keep its own strong reference to the listener, or it may be
                // collected and then dropped on the next notification.
                this.listeners.add(new WeakReference(listener));
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Notifies live listeners and drops references whose listener was collected.
    public void notifyListeners(Object data) {

        int guard = GuardState.value;

        try {
            // Walking from the end means remove(i) only shifts entries that have already been
            // visited, so no live listener is skipped.
            for (int i = this.listeners.size() - 1;; i--) {
                if (i < 0) {
                    return;
                }

                // get() returns null once the listener has been collected.
                PanelListener l = this.listeners.get(i).get();

                try {
                    if (l != null) {
                        // An exception from a listener reaches the outer catch and is logged, and
                        // the listeners at lower indexes are not notified on that pass.
                        l.panelChanged(this, data);
                        if (guard == 0) {
                            continue;
                        }
                    }

                } catch (Exception e) {
                    throw e;
                }

                try {
                    // Drops the entry whose referent was collected.
                    this.listeners.remove(i);
                } catch (Exception e) {
                    throw e;
                }

                if (guard != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
