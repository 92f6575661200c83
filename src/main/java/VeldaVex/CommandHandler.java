/*
 * Supplies the option table that CommandLineParser.runCommand checks arguments against and prints
 * as usage. The names come from CommandLineParser's constants, and the LinkedHashMap keeps the
 * usage lines in insertion order.
 */
package VeldaVex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The command line's options with the description that the usage text prints for each.
 */
public class CommandHandler {

	public Map<String, String> getOptions() {
		Map<String, String> options = new LinkedHashMap<>();
		options.put(CommandLineParser.OPTION_HOSTNAME, "Prints this machine's host name and node id.");
		options.put(CommandLineParser.OPTION_SKU_INFO, "Prints the build number, the SKU and the help URL.");
		options.put(CommandLineParser.OPTION_VERSION, "Prints the driver's version.");
		options.put(CommandLineParser.OPTION_CONFIG, "Reads a connection string from standard input and tests it.");
		options.put(CommandLineParser.OPTION_HELP, "Prints this text (also -?).");
		return options;
	}
}
