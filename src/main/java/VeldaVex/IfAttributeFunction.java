/*
 * Formatter function that maps an attribute value to one of two strings. getInfo describes the
 * signature and its defaults. evaluate parses the value as a boolean and returns the first
 * argument when it is true and the second when it is false, and each falls back to the literal
 * word when it is not supplied.
 */
package VeldaVex;

public class IfAttributeFunction extends AbstractFunction implements Function {

  @Override
  public String getInfo() {
    return new StringBuilder()
            .append("<rsb:info title='[rss:attr | ")
            .append(Strings.nameOf(this))
            .append("([iftrue][, iffalse])]' desc='Checks the attribute value and returns true (or iftrue) if true and false (or iffalse) if false.'>")
            .append("<ns prefix=String         name=http://www.formatters.example/formatters/string />")
            .append("<input name='iftrue' desc='The optional value returned if the attribute value is true.' default= 'true' /><input name='iffalse' desc='The optional value returned if the attribute value is false.' default= 'false' /><output desc='The string true/false or iftrue/iffalse as described.'/></rsb:info>")
            .toString();
  }

  @Override
  public String evaluate(String what, String[] args) throws ConnectorException {
    String ifTrue = "true";
    String ifFalse = "false";

    if (args.length > 0) {
      ifTrue = args[0];
    }

    if (args.length > 1) {
      ifFalse = args[1];
    }

    try {
      // Any error thrown while parsing is swallowed and yields ifFalse, so a bad value never fails
      // the call; arguments past the second are ignored.
      return Strings.parseBoolean(what, false) ? ifTrue : ifFalse;
    } catch (Throwable t) {
      return ifFalse;
    }

  }

}
