import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

// Provides utility methods for managing fonts and font sizes in the UI.
public class FontUtil
{
    public static int suspended= 0;

    // Changes the font size of a component recursively.
    public static void setFontSize(
        final Component owner,                      // Component to modify.
        final int size)                             // Size increment (can be negative).
    {
        try
        {
            // Apply font size change to component tree.
            setFontRecursive(owner, size, null, true);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Recursively sets the font for a component and its children.
    public static void setFontRecursive(
        final Component component,                  // Root component to start from.
        final int size,                             // Font size adjustment.
        Font font,                                  // Font to use (null to derive from existing).
        final boolean recurse)                      // Whether to recurse into children.
    {
        boolean s= FontUtil.suspended != 0;
        Component children[];                       // List of child components.

        try
        {
            // Validate the input component.
            if (component == null) return;

            // Create new font if not provided.
            if (font == null)
            {
                // Get current font properties.
                Font f = component.getFont();
                // Create new font with adjusted size.
                font = new Font(f.getName(), f.getStyle(), f.getSize()+size);
            }

            try
            {
                // Set the font on the component.
                component.setFont(font);

                // Stop if not recursing into children.
                if (!recurse) return;
                // Stop if component has no children.
                if (!(component instanceof Container)) return;
            }
            catch(Exception e)
            {
                throw e;
            }

            // Get the list of child components.
            children = ((Container) component).getComponents();
            // Safety check for null children array.
            if (children == null) return;

            // Recursively process all children.
            for (final Component child : children)
            {
                // Recursively set font on child.
                setFontRecursive(child, size, font, true);
                if(s) break;
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
