/*
 * Implements a formatter function that reports whether an attribute value is made only of letters
 * and digits. getInfo describes the function and its two optional arguments as markup, and
 * evaluate does the test, returning either "true"/"false" or the caller's replacement strings.
 */
package VeldaVex;

public class AlphaNumFunction extends AbstractFunction implements Function
{

    public AlphaNumFunction()
    {
    }

    @Override
    public String getInfo()
    {
        return (new StringBuilder()).append("<rsb:info title='[rss:attr | ").append(Strings.nameOf(this)).append("([ifalphanum][, ifnotalphanum]) ]' desc='Returns true (or ifalphanum) if all characters in the attribute value are alphanumeric and there is at least one character, false (or ifnotalphanum) otherwise.'>").append("<ns prefix=String         name=http://www.formatters.example/formatters/string />").append("<input name='ifalphanum' desc='The optional value returned if the attribute value contains only alphabetic or numeric characters.' default= 'true' /><input name='ifnotalphanum' desc='The optional value returned if the attribute value contains nonalphabetic or nonnumeric characters.' default= 'false' /><output desc='The string true/false or ifalphanum/ifnotalphanum as described.'/></rsb:info>").toString();
    }

    @Override
    public String evaluate(String attrValue, String args[])
        throws ConnectorException
    {
        // args[0] replaces the true result and args[1] the false result, and a null or shorter
        // array keeps the defaults. Example: "ab12" with {"Y","N"} gives "Y", while "ab-1" gives
        // "N".
        String ifTrue = "true";
        String ifFalse = "false";
        if (args != null && args.length > 0)
            ifTrue = args[0];
        if (args != null && args.length > 1)
            ifFalse = args[1];
        // A null or empty value counts as not alphanumeric. Each char is tested with
        // Character.isLetterOrDigit, so Unicode letters such as 'é' pass.
        if (Strings.isNullOrEmpty(attrValue))
            return ifFalse;
        for (int i = 0; i < attrValue.length(); i++)
            if (!Character.isLetterOrDigit(attrValue.charAt(i)))
                return ifFalse;

        return ifTrue;
    }
}
