/*
 * Bundles a page with its title and help text, and getComponent casts that page to Component, so
 * the page must also be a Component.
 */
import java.awt.Component;

// One page of a WizardDialog with its title and help text.
public class WizardStep
{
    public Exportable page;
    public String title;
    public String help;

    public WizardStep(Exportable page, String title, String help)
    {
        this.page = page;
        this.title = title;
        this.help = help;
    }

    public Component getComponent()
    {
        return (Component)page;
    }
}
