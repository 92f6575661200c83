/*
 * Command-line entry point for the driver. It parses the arguments once and then runs one action,
 * picked by the first check that matches: hostname and node id, SKU and help information, the
 * version banner, configuration read from standard input, a localized launcher when there are no
 * arguments, or the general command runner. Any exception is printed, and the process exits with
 * status -1.
 */
package cdata.jdbc.connect;

import VeldaVex.CommandHandler;
import VeldaVex.CommandLineArgs;
import VeldaVex.CommandLineParser;
import VeldaVex.ConnectDriverInfo;
import VeldaVex.LicenseManager;
import VeldaVex.LocalizedLauncher;
import VeldaVex.StdinProcessor;

import java.io.InputStreamReader;

/**
 * This class provides the Command line main class
 * for the Connect JDBC driver.
 */
public class ConnectDriverMain
{
    /**
     * Entry point for the driver
     */
    public static void main( String[] args )
    {
        try
        {
            CommandLineArgs cmds = CommandLineParser.parse(args);
		    // Options are tested in this order, so a hostname request wins over any other option
		    // passed with it.
		    if (cmds.hasOption(CommandLineParser.OPTION_HOSTNAME))
            {
                // This default stays if the hostname lookup throws, so a node id is still computed
                // and printed before the error message.
                String hostname = "00000000";
                Exception hostnameException = null;
                try
                {
                    hostname = LicenseManager.getHostName();
                }
                catch (Exception ex) { hostnameException = ex; }

                String nodeId = LicenseManager.getNodeId(hostname);
                System.out.println("Hostname: " + hostname + "\tNodeId: " + nodeId);
                if (hostnameException != null)
                {
                    System.out.println("Error getting hostname: " + hostnameException.getMessage());
                }
                return;
            }
			else if (cmds.hasOption(CommandLineParser.OPTION_SKU_INFO)) 
            {
                String helpUrl = ConnectDriverInfo.getDriverInfo("HelpURL");
                String name = ConnectDriverInfo.getDriverInfo("SKU");
                System.out.println((ConnectDriverInfo.version + "\r\n" + "SKU: " + name + "\r\nHelp URL: " + helpUrl));
                return;
            }
            else if (cmds.hasOption(CommandLineParser.OPTION_VERSION)) 
            {
                System.out.println("\r\nCData JDBC Driver for CData Connect 2022 (Build: 22.0.8322.0)\r\nCopyright (c) 2022 Example Corp. - All rights reserved.");
                return;
			}
			else if (cmds.hasOption(CommandLineParser.OPTION_CONFIG)) 
            {
                // All input is read from standard input before run is called.
                StdinProcessor processor = new StdinProcessor();
				processor.read(new InputStreamReader(System.in));
				processor.run();
				return;
			}
            else if (args == null || args.length == 0)
            {
              // Reached only when there are no arguments at all; arguments that match none of the
              // options above go to the command runner instead.
              new LocalizedLauncher("en").launch();
            }
            else
            {
                CommandLineParser.runCommand(new CommandHandler(), cmds, "CData JDBC Driver For CData Connect 2022");
            }
        }
        catch (Exception ex)
        {
            System.out.println("Error: " + ex.getMessage());
            System.exit(-1);
        }    
    }
}
