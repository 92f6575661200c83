/*
 * Supplies static, process-wide metadata for a JDBC driver: identity strings, a catalogue of
 * connection properties, lists of property keys that hold passwords or secrets, the SQL features
 * and operators it reports, and answers to keyed info queries. getConnectionProperties packs 44
 * property descriptions into one flat string array of 18 fields apiece and hands it to
 * ConnectionPropertyList, so a field's position alone says what it holds. The feature and operator
 * lists are built on first call and cached in static fields. Other getters return fixed arrays or
 * literals, or delegate to LicenseManager, PropertyRegistry and Strings. Every method is static
 * and needs no setup or call order.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so all callers share one copy of its fields and caches.
 */
public class ConnectDriverInfo {

    /**
     * These identity fields are public, static and not final, so any code can reassign them, and
     * getDriverInfo("Datasource") returns whatever productName holds at that moment.
     */
    public static String version = "8322";
    public static String packageName = "cdata.jdbc.connect";
    public static String productCode = "LFRHV";
    public static String productName = "CData Connect";
    public static String urlPrefix = "jdbc:connect:";
    public static String companyName = "Example Vendor Ltd.";
    public static String companyWebsite = "www.vendor.example";
    public static String copyrightNotice = "All rights reserved.";
    public static String jarName = "cdata.jdbc.connect.jar";

    // Each property is a flat run of 18 fields.
    public static ConnectionPropertyList getConnectionProperties() {
        // Per entry, fields are appended in a fixed order: label, description, type,
        // comma-separated allowed values, default, category, a flag set only on Auth Scheme, an
        // empty slot, a flag, a PASSWORD or SENSITIVE marker and the key. Then come two numeric
        // strings tied to the category, a condition, the key again, a tag, another empty slot and
        // a last flag. Entry k starts at index 18k, so inserting or dropping a single field shifts
        // every later entry.
        List<String> pList = new ArrayList<String>();

        // Auth Scheme is the only entry whose seventh field is true. Its allowed values are Basic
        // and OAuth, with OAuth as default, and its tag RequiredBasic is shared with User,
        // Password and URL.
        pList.add("Auth Scheme");
        pList.add("The authentication scheme used. Accepted entries are Basic, OAuth.");
        pList.add("String");
        pList.add("Basic,OAuth");
        pList.add("OAuth");
        pList.add("Authentication");
        pList.add("true");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("AuthScheme");

        // The second numeric string is the group number. It is 1 for Authentication, 10 for OAuth,
        // 20 for SSL, 25 for Firewall, 26 for Proxy, 30 for Logging and 99 for most Miscellaneous
        // entries. Here the condition slot is empty, unlike the three entries after it.
        pList.add("1");
        pList.add("1");
        pList.add("");
        pList.add("AuthScheme");
        pList.add("RequiredBasic");
        pList.add("");
        pList.add("");

        // User, Password and URL leave allowed values and default empty. Their first numbers, 2, 3
        // and 4, follow Auth Scheme's 1 within group 1.
        pList.add("User");
        pList.add("The user name of the CData Connect Account.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Authentication");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("User");

        pList.add("2");
        pList.add("1");
        // A condition is written as key=value text. These three entries name AuthScheme=Basic, the
        // Basic choice offered by the entry above.
        pList.add("AuthScheme=Basic");
        pList.add("User");
        pList.add("RequiredBasic");
        pList.add("");
        pList.add("");

        pList.add("Password");
        pList.add("The Password of the CData Connect Account.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Authentication");
        pList.add("false");
        pList.add("");
        pList.add("false");
        // The PASSWORD marker sits on Password, FirewallPassword and ProxyPassword, each of which
        // is also listed in passwordProperties below.
        pList.add("PASSWORD");
        pList.add("Password");

        pList.add("3");
        pList.add("1");
        pList.add("AuthScheme=Basic");
        pList.add("Password");
        pList.add("RequiredBasic");
        pList.add("");
        pList.add("");

        pList.add("URL");
        pList.add("The URL of the CData Connect Server.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Authentication");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("URL");

        pList.add("4");
        pList.add("1");
        pList.add("AuthScheme=Basic");
        pList.add("URL");
        pList.add("RequiredBasic");
        pList.add("");
        pList.add("");

        // Allowed values OFF, GETANDREFRESH and REFRESH are one comma-separated string, and the
        // default GETANDREFRESH is one of them.
        pList.add("Initiate OAuth");
        pList.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
        pList.add("String");
        pList.add("OFF,GETANDREFRESH,REFRESH");
        pList.add("GETANDREFRESH");
        pList.add("OAuth");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("InitiateOAuth");

        pList.add("1");
        pList.add("10");
        // A condition can list several values after the equals sign, separated by commas. This one
        // names five AuthScheme values.
        pList.add("AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal");
        pList.add("InitiateOAuth");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("OAuth Access Token");
        pList.add("The access token for connecting using OAuth.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("OAuth");
        pList.add("false");
        pList.add("");
        // Only the two token entries set this ninth field to true and the marker to SENSITIVE.
        // Both keys are in secretProperties and oauthTokenProperties below.
        pList.add("true");
        pList.add("SENSITIVE");
        pList.add("OAuthAccessToken");

        pList.add("5");
        pList.add("10");
        // This condition depends on InitiateOAuth rather than AuthScheme, listing REFRESH and OFF.
        // A false in the last field appears only here and on the refresh token entry.
        pList.add("InitiateOAuth=REFRESH,OFF");
        pList.add("OAuthAccessToken");
        pList.add("");
        pList.add("");
        pList.add("false");

        pList.add("OAuth Settings Location");
        pList.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
        pList.add("String");
        pList.add("");
        // The doubled backslashes are Java escapes, so the stored default has single backslashes
        // between path parts. The %APPDATA% token is kept as plain text in the string.
        pList.add("%APPDATA%\\CData\\Connect Data Provider\\OAuthSettings.txt");
        pList.add("OAuth");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("OAuthSettingsLocation");

        // First numbers within a group need not be consecutive: the OAuth group uses 1, 5, 10, 15
        // and 36.
        pList.add("10");
        pList.add("10");
        pList.add("AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal");
        pList.add("OAuthSettingsLocation");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Callback URL");
        pList.add("The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("OAuth");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("CallbackURL");

        pList.add("15");
        pList.add("10");
        // Callback URL lists three AuthScheme values, a shorter set than the five its OAuth
        // neighbours list.
        pList.add("AuthScheme=OAuth,OAuth2,AzureAD");
        pList.add("CallbackURL");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("OAuth Refresh Token");
        pList.add("The OAuth refresh token for the corresponding OAuth access token.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("OAuth");
        pList.add("false");
        pList.add("");
        pList.add("true");
        pList.add("SENSITIVE");
        pList.add("OAuthRefreshToken");

        pList.add("36");
        pList.add("10");
        pList.add("AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal");
        pList.add("OAuthRefreshToken");
        pList.add("");
        pList.add("");
        pList.add("false");

        // SSL Server Cert is the only entry in category SSL and group 20, and it has no default.
        pList.add("SSL Server Cert");
        pList.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("SSL");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("SSLServerCert");

        pList.add("11");
        pList.add("20");
        pList.add("");
        pList.add("SSLServerCert");
        pList.add("");
        pList.add("");
        pList.add("");

        // Allowed values here are NONE, TUNNEL, SOCKS4 and SOCKS5, with NONE as default.
        pList.add("Firewall Type");
        pList.add("The protocol used by a proxy-based firewall.");
        pList.add("String");
        pList.add("NONE,TUNNEL,SOCKS4,SOCKS5");
        pList.add("NONE");
        pList.add("Firewall");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("FirewallType");

        pList.add("1");
        pList.add("25");
        pList.add("");
        pList.add("FirewallType");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Firewall Server");
        pList.add("The name or IP address of a proxy-based firewall.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Firewall");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("FirewallServer");

        pList.add("2");
        pList.add("25");
        pList.add("");
        pList.add("FirewallServer");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Firewall Port");
        pList.add("The TCP port for a proxy-based firewall.");
        // Integer entries still store their default as text, here 0, so a reader of the array has
        // to parse it to get a number.
        pList.add("Integer");
        pList.add("");
        pList.add("0");
        pList.add("Firewall");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("FirewallPort");

        pList.add("3");
        pList.add("25");
        pList.add("");
        pList.add("FirewallPort");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Firewall User");
        pList.add("The user name to use to authenticate with a proxy-based firewall.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Firewall");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("FirewallUser");

        pList.add("4");
        pList.add("25");
        pList.add("");
        pList.add("FirewallUser");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Firewall Password");
        pList.add("A password used to authenticate to a proxy-based firewall.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Firewall");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("PASSWORD");
        pList.add("FirewallPassword");

        pList.add("5");
        pList.add("25");
        pList.add("");
        pList.add("FirewallPassword");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Auto Detect");
        // Inside a double-quoted Java literal, \' is just an apostrophe; the escape changes
        // nothing in the stored text.
        pList.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you\'ll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
        pList.add("Boolean");
        pList.add("");
        // Boolean defaults are not written in one case: False here and on Use Connection Pooling,
        // but false and true on Connect On Open and Query Passthrough.
        pList.add("False");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyAutoDetect");

        pList.add("1");
        pList.add("26");
        pList.add("");
        pList.add("ProxyAutoDetect");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Server");
        pList.add("The hostname or IP address of a proxy to route HTTP traffic through.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyServer");

        pList.add("2");
        pList.add("26");
        pList.add("");
        pList.add("ProxyServer");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Port");
        pList.add("The TCP port the ProxyServer proxy is running on.");
        pList.add("Integer");
        pList.add("");
        // Proxy Port defaults to 80, while Firewall Port above defaults to 0.
        pList.add("80");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyPort");

        pList.add("3");
        pList.add("26");
        pList.add("");
        pList.add("ProxyPort");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Auth Scheme");
        pList.add("The authentication type to use to authenticate to the ProxyServer proxy.");
        pList.add("String");
        // Six proxy auth values are allowed, and BASIC is the default.
        pList.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
        pList.add("BASIC");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyAuthScheme");

        pList.add("4");
        pList.add("26");
        pList.add("");
        pList.add("ProxyAuthScheme");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy User");
        pList.add("A user name to be used to authenticate to the ProxyServer proxy.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyUser");

        pList.add("5");
        pList.add("26");
        pList.add("");
        pList.add("ProxyUser");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Password");
        pList.add("A password to be used to authenticate to the ProxyServer proxy.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("PASSWORD");
        pList.add("ProxyPassword");

        pList.add("6");
        pList.add("26");
        pList.add("");
        pList.add("ProxyPassword");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy SSL Type");
        pList.add("The SSL type to use when connecting to the ProxyServer proxy.");
        pList.add("String");
        pList.add("AUTO,ALWAYS,NEVER,TUNNEL");
        pList.add("AUTO");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxySSLType");

        pList.add("7");
        pList.add("26");
        pList.add("");
        pList.add("ProxySSLType");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Proxy Exceptions");
        pList.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Proxy");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ProxyExceptions");

        // Proxy Exceptions jumps from first number 7 to 10 within group 26, and Logging later uses
        // 1, 5, 6, 10 and 11.
        pList.add("10");
        pList.add("26");
        pList.add("");
        pList.add("ProxyExceptions");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Logfile");
        pList.add("A filepath which designates the name and location of the log file.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Logging");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("Logfile");

        pList.add("1");
        pList.add("30");
        pList.add("");
        pList.add("Logfile");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Verbosity");
        pList.add("The verbosity level that determines the amount of detail included in the log file.");
        // Verbosity is typed String even though its default is the digit 1.
        pList.add("String");
        pList.add("");
        pList.add("1");
        pList.add("Logging");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("Verbosity");

        pList.add("5");
        pList.add("30");
        pList.add("");
        pList.add("Verbosity");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Log Modules");
        pList.add("Core modules to be included in the log file.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Logging");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("LogModules");

        pList.add("6");
        pList.add("30");
        pList.add("");
        pList.add("LogModules");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Max Log File Size");
        pList.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB).");
        // Max Log File Size is typed String, and its default 100MB carries a unit suffix that an
        // Integer field could not hold.
        pList.add("String");
        pList.add("");
        pList.add("100MB");
        pList.add("Logging");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("MaxLogFileSize");

        pList.add("10");
        pList.add("30");
        pList.add("");
        pList.add("MaxLogFileSize");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Max Log File Count");
        pList.add("A string specifying the maximum file count of log files.");
        pList.add("Integer");
        pList.add("");
        // Max Log File Count and Max Rows are the only entries with a negative default, -1, stored
        // as signed text.
        pList.add("-1");
        pList.add("Logging");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("MaxLogFileCount");

        pList.add("11");
        pList.add("30");
        pList.add("");
        pList.add("MaxLogFileCount");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Batch Size");
        pList.add("The maximum size of each batch operation to submit.");
        pList.add("Integer");
        pList.add("");
        pList.add("0");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("BatchSize");

        // Miscellaneous entries leave the first numeric slot empty and mostly use 99 as group
        // number.
        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("BatchSize");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Connection Life Time");
        pList.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
        pList.add("Integer");
        pList.add("");
        pList.add("0");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ConnectionLifeTime");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("ConnectionLifeTime");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Connect On Open");
        pList.add("This property specifies whether to connect to the CData Connect when the connection is opened.");
        pList.add("Boolean");
        pList.add("");
        pList.add("false");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("ConnectOnOpen");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("ConnectOnOpen");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Default Catalog");
        pList.add("The default catalog.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("DefaultCatalog");

        // Default Catalog, Default Schema and Timeout leave both numeric slots empty, unlike every
        // other Miscellaneous entry.
        pList.add("");
        pList.add("");
        pList.add("");
        pList.add("DefaultCatalog");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Default Schema");
        pList.add("The default schema.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("DefaultSchema");

        pList.add("");
        pList.add("");
        pList.add("");
        pList.add("DefaultSchema");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Max Rows");
        pList.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
        pList.add("Integer");
        pList.add("");
        pList.add("-1");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("MaxRows");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("MaxRows");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Other");
        pList.add("These hidden properties are used only in specific use cases.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("Other");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("Other");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Pool Idle Timeout");
        pList.add("The allowed idle time for a connection before it is closed.");
        pList.add("Integer");
        pList.add("");
        // The pool entries default to 60 idle, 100 maximum, 1 minimum and 60 wait, all as Integer
        // text.
        pList.add("60");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("PoolIdleTimeout");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("PoolIdleTimeout");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Pool Max Size");
        pList.add("The maximum connections in the pool.");
        pList.add("Integer");
        pList.add("");
        pList.add("100");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("PoolMaxSize");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("PoolMaxSize");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Pool Min Size");
        pList.add("The minimum number of connections in the pool.");
        pList.add("Integer");
        pList.add("");
        pList.add("1");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("PoolMinSize");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("PoolMinSize");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Pool Wait Time");
        pList.add("The max seconds to wait for an available connection.");
        pList.add("Integer");
        pList.add("");
        pList.add("60");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("PoolWaitTime");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("PoolWaitTime");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Pseudo Columns");
        pList.add("This property indicates whether or not to include pseudo columns as columns to the table.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("PseudoColumns");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("PseudoColumns");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Query Passthrough");
        pList.add("This option passes the query to the CData Connect server as is.");
        pList.add("Boolean");
        pList.add("");
        // Query Passthrough is a Boolean that defaults to true.
        pList.add("true");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("QueryPassthrough");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("QueryPassthrough");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("RTK");
        pList.add("The runtime key used for licensing.");
        pList.add("String");
        pList.add("");
        pList.add("");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("RTK");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("RTK");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Timeout");
        pList.add("The query timeout.");
        pList.add("Integer");
        pList.add("");
        pList.add("60");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("Timeout");

        pList.add("");
        pList.add("");
        pList.add("");
        pList.add("Timeout");
        pList.add("");
        pList.add("");
        pList.add("");

        pList.add("Use Connection Pooling");
        pList.add("This property enables connection pooling.");
        pList.add("Boolean");
        pList.add("");
        // Use Connection Pooling defaults to False, independent of the pool sizing and timing
        // defaults set above.
        pList.add("False");
        pList.add("Miscellaneous");
        pList.add("false");
        pList.add("");
        pList.add("false");
        pList.add("");
        pList.add("UseConnectionPooling");

        pList.add("");
        pList.add("99");
        pList.add("");
        pList.add("UseConnectionPooling");
        pList.add("");
        pList.add("");
        pList.add("");

        // 44 entries of 18 fields give an array of 792 strings. The list is rebuilt on each call,
        // so every caller gets a new ConnectionPropertyList.
        String[] chunkedList = pList.toArray(new String[pList.size()]);

        return new ConnectionPropertyList(chunkedList);
    }

    /**
     * Lookup by name is handed to PropertyRegistry. Nothing here checks propName or consults the
     * list built above.
     */
    public static PropertyValue lookupProperty(String propName) {
        return PropertyRegistry.lookup(propName);
    }

    /**
     * getPasswordProperties returns this same static array, not a copy. A caller writing into it
     * changes it for every later caller and for getAllSecretProperties.
     */
    private static String[] passwordProperties = new String[] {"FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD"};
    public static String[] getPasswordProperties() {
        return passwordProperties;
    }

    /**
     * Same sharing rule as passwordProperties. The two OAuth token keys here also appear in
     * oauthTokenProperties.
     */
    private static String[] secretProperties = new String[] {"OAuthAccessToken", "OAuthEncryptKey", "OAuthRefreshToken", "OEMKey", "PLI"};
    public static String[] getSecretProperties() {
        return secretProperties;
    }
    
    public static String[] getAllSecretProperties() {
        // Sized as 5 secret keys plus 5 password keys, 10 slots. A new array is made on each call,
        // so changing the result leaves the source arrays untouched.
        String[] allSecrets = new String[secretProperties.length + getPasswordProperties().length];
        System.arraycopy(secretProperties, 0, allSecrets, 0, secretProperties.length);
        // Password keys are copied after the secret keys, starting at index
        // secretProperties.length, so slots 0 to 4 hold secrets and slots 5 to 9 hold passwords.
        // Nothing is removed as a duplicate.
        System.arraycopy(getPasswordProperties(), 0, allSecrets, secretProperties.length, getPasswordProperties().length);
        return allSecrets;
    }  

    /**
     * Holds the access and refresh token keys. getOAuthAccessProperties below returns the subset
     * with only the access token.
     */
    private static String[] oauthTokenProperties = new String[] {"OAuthAccessToken", "OAuthRefreshToken"};
    public static String[] getOAuthTokenProperties() {
        return oauthTokenProperties;
    }

    private static String[] oauthAccessProperties = new String[] {"OAuthAccessToken"};
    public static String[] getOAuthAccessProperties() {
        return oauthAccessProperties;
    }

    public static void enableFipsCompliance() {
        // A settings object is created here and given a connection string holding only
        // UseFIPSCompliantAPI=true.
        ConnectionSettings config = new ConnectionSettings();
        config.setConnectionString("UseFIPSCompliantAPI=true");
    }

    /**
     * Cache for getSupportedFeatures, null until the first call.
     */
    private static String supportedFeatures;

    public static String getSupportedFeatures() {
        // Set on first call without locking. Concurrent first calls may each assign, but all store
        // the same literal. The comma-separated list ends with a comma, so a split that keeps
        // trailing empties yields an empty last item.
        if (supportedFeatures == null)
            supportedFeatures = ("transactions,assignedid,joins,aggs,count,distinct,countdistinct,orderby,offset,limit,like,groupby,having,groupbycollate,groupbynorelation,subqueries,union,unionall,select,insert,update,delete,bulkinsert,bulkupdate,bulkdelete,multipleschemas,multiplecats,");
        return supportedFeatures;
    }

    private static String[] operators;

    public static String[] getOperators() {
        // Built once. Multi-word operators such as NOT LIKE and IS NOT NULL are kept as single
        // entries. Later calls return the cached array itself, so a caller's write into it is seen
        // by all.
        if (operators == null) {
            List<String> qList = new ArrayList<String>();
            qList.add("=");
            qList.add(">");
            qList.add("<");
            qList.add(">=");
            qList.add("<=");
            qList.add("<>");
            qList.add("!=");
            qList.add("LIKE");
            qList.add("NOT LIKE");
            qList.add("IN");
            qList.add("NOT IN");
            qList.add("IS NULL");
            qList.add("IS NOT NULL");
            qList.add("ANY");
            qList.add("ALL");
            qList.add("EXISTS");
            qList.add("NOT EXISTS");

            // Passing a zero-length array lets toArray allocate one of the exact size, 17.
            operators = qList.toArray(new String[0]);
        }
        return operators;
    }

    /**
     * Keys are matched with equalsIgnoreCase in the order written, and the first match returns, so
     * "version" and "VERSION" both hit the Version branch. A null key fails every comparison,
     * because equalsIgnoreCase returns false for null, and it falls through to the final null like
     * any unknown key.
     */
    public static String getDriverInfo(String key) {
        if ("Product".equalsIgnoreCase(key))
            return "CData JDBC Driver for CData Connect 2022";
        if ("Edition".equalsIgnoreCase(key))
            return "JDBC";
        if ("Version".equalsIgnoreCase(key))
            return "22.0.8322.0";
        if ("Datasource".equalsIgnoreCase(key))
            return productName;
        // NodeId and License are fetched from LicenseManager on every call, not cached.
        if ("NodeId".equalsIgnoreCase(key))
            return LicenseManager.getNodeId();
        if ("HelpURL".equalsIgnoreCase(key))
            return "https://cdn.vendor.example/help/LFH/jdbc/default.htm";
        if ("SKU".equalsIgnoreCase(key))
            return "LFH";
        if ("Lang".equalsIgnoreCase(key))
            return "en";
        if ("License".equalsIgnoreCase(key))
            return LicenseManager.getLicenseInfo();
        // Resolves to the path of the code source this class was loaded from. URL.getPath leaves
        // the path URL-encoded, so a space appears as %20.
        if ("Location".equalsIgnoreCase(key))
            return ConnectDriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // The java.version system property is read through Strings, with null passed as the second
        // argument.
        if ("Environment".equalsIgnoreCase(key))
            return Strings.getSystemProperty("java.version", null);
        if ("DataSyncVersion".equalsIgnoreCase(key))
            return "Starter";
        if ("DataSyncCategory".equalsIgnoreCase(key))
            return "Source,Destination";
        // AppCfg and EnterpriseHubVersion return an empty string rather than null, so a caller can
        // tell a known key with no value from an unknown key.
        if ("AppCfg".equalsIgnoreCase(key))
            return "";
        if ("DefaultLocation".equalsIgnoreCase(key))
            return getDefaultLocation();
        if ("EnterpriseHubVersion".equalsIgnoreCase(key))
            return "";
        // RealDB and WhiteLabel answer with the text false and true, not Boolean values.
        if ("RealDB".equalsIgnoreCase(key))
            return "false";
        if ("MarketingCategory".equalsIgnoreCase(key))
            return "marketing";
        if ("WhiteLabel".equalsIgnoreCase(key))
            return "true";
        if ("SNO".equalsIgnoreCase(key)) {
            try {
                // Each null is cast to boolean[], boolean[] or int[] so Java resolves the call to
                // the getSerialNumber overload that takes those array types.
                return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
            } catch (Exception ex) {
                // Any exception from the serial lookup is swallowed and turned into null, the same
                // result an unknown key gives.
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for every sqlType code, so no type name comes from here.
     */
    public static String getSqlTypeName(int sqlType) {
        return null;
    }

    /**
     * Delegates entirely to LicenseManager and adds no caching.
     */
    public static LicenseContext getLicenseContext() {
        return LicenseManager.getLicenseContext();
    }

    /**
     * Returns an empty string on every call, which is what getDriverInfo passes back for
     * DefaultLocation.
     */
    private static String getDefaultLocation() {
        return "";
    }
}
