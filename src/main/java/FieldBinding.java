import javax.swing.JTextField;

//Binds a named value to the text field used to enter it
public class FieldBinding
{
	public String name;
    public String value;
    public JTextField inputField;

    public FieldBinding(Form owner, String name, JTextField bindingField, String defaultValue)
    {
        this.owner = owner;
        this.name = name;
        this.value = defaultValue;

        if (value.isEmpty())
        {
            value = "";
        }

        //Initialize data members
        inputField = bindingField;
    }

	final Form owner;
}
