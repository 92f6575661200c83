/*
 * Turns the argument array into a CommandLineArgs. runCommand then validates the names against a
 * CommandHandler's options before printing usage. The option name constants are shared with
 * CommandHandler, so the printed list and the accepted names stay in step.
 */
package VeldaVex;

import java.util.Locale;
import java.util.Map;

/**
 * Parses the command line's options and runs those that the entry point does not handle itself.
 */
public class CommandLineParser {
	public static final String OPTION_HOSTNAME = "hostname";
	public static final String OPTION_SKU_INFO = "skuinfo";
	public static final String OPTION_VERSION = "version";
	public static final String OPTION_CONFIG = "config";
	public static final String OPTION_HELP = "help";

	/**
	 * Reads `-name` and `--name` options; an option followed by an argument that does not start
	 * with '-' takes it as its value. Any other argument is an error.
	 */
	public static CommandLineArgs parse(String[] args) throws Exception {
		CommandLineArgs result = new CommandLineArgs();
		// A null array gives an empty result.
		for (int i = 0; args != null && i < args.length; i++) {
			String arg = args[i];
			if (!arg.startsWith("-")) throw new Exception("Unexpected argument: " + arg);
			String name = arg.substring(arg.startsWith("--") ? 2 : 1);
			// Example: '-config x -help' gives config=x and help=null, while '-a -b' gives both
			// null because '-b' starts with '-'.
			String value = i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : null;
			result.put(name, value);
		}
		return result;
	}

	/**
	 * Prints the title and one usage line per option of the handler (`-help`, `-?`). An option
	 * the handler does not know is an error.
	 */
	public static void runCommand(CommandHandler handler, CommandLineArgs args, String title) throws Exception {
		Map<String, String> options = handler.getOptions();
		for (String name : args.getNames()) {
			// '?' is accepted although the table does not list it. Names are already lower case
			// from CommandLineArgs.
			if (!options.containsKey(name.toLowerCase(Locale.ROOT)) && !name.equals("?")) {
				throw new Exception("Unknown option: -" + name + " (-help lists the options)");
			}
		}
		System.out.println(title);
		System.out.println("Usage: java -jar " + ConnectDriverInfo.jarName + " [-option]");
		System.out.println("Without an option, the connection window opens.");
		for (Map.Entry<String, String> option : options.entrySet()) {
			// The name is padded on the right to 10 characters so that the descriptions line up.
			System.out.println(String.format("  -%-10s %s", option.getKey(), option.getValue()));
		}
	}
}
