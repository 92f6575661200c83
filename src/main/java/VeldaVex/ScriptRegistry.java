/*
 * Holds fixed script text for each connector and hands it out by name. A static initializer fills
 * one shared table that maps an upper-cased connector name to a second table, which maps an
 * upper-cased script file name to its XML script body; only "CONNECT" is registered. forName and
 * getDefault build a registry whose instance table points at that inner table. getScript,
 * hasScript and getScriptNames then read from it without changing it. Lookups upper-case the
 * requested name first, so callers may pass any letter case.
 */
package VeldaVex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

//CHECKSTYLE:OFF
public class ScriptRegistry {
    //CHECKSTYLE:ON
    private static Hashtable<String, Hashtable<String, String>> SCRIPTS = new Hashtable<>();
    /**
     * Per-instance view of one connector's scripts. It starts as its own empty table and stays
     * that way unless forName finds the connector, in which case it is replaced by the shared
     * inner table from SCRIPTS, so registries for the same connector all read one map.
     */
    private Hashtable<String, String> scripts = new Hashtable<>();

    static {
        // Inner table for the one connector filled here. Its keys are file names already in upper
        // case with their .RSD or .RSB suffix, because getScript upper-cases the requested name
        // before looking it up and would miss a mixed-case key.
        Hashtable<String, String> tableScripts = new Hashtable<>();
        // Stored under "Connect".toUpperCase(), the same default-locale call forName applies to
        // its argument, so getDefault's "Connect" lands on this entry.
        SCRIPTS.put("Connect".toUpperCase(), tableScripts);
        // Each value is a whole XML script: an info block that declares inputs and outputs,
        // followed by steps that set attributes and push an operation. Here the operation
        // attribute is fixed to Exec, and the input and output are declared with the wildcard name
        // *.
        tableScripts.put("SYS_CALL.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                + "  <rsb:info title=\"sys_call\"  description=\"This is a system table which allows you call a stored procedure. Normally you do not use this table directly.\""
                + ">  <input  name=\"*\"              description=\"The query we want to execute.\"/>  <output name=\"*\"              desc='The query result.'/>  </rsb:info>  "
                + "  <rsb:set attr=\"operation\" value=\"Exec\"/>  "
                + "  <rsb:push op=\"cdataconnectadoExecuteOperations\" /></rsb:script>  ");
        // Catalog listing: only a GET method block is defined, setting operation to getCatalogs;
        // the info block declares no inputs.
        tableScripts.put("SYS_CATALOGS.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"sys_catalogs\" description=\"This scripts lists the catalogs. \">"
                        + "  </rsb:info>  <rsb:script method=\"GET\">      <rsb:set attr=\"operation\" value=\"getCatalogs\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script></rsb:script>");
        // Connection test: instead of setting an operation attribute, it wraps an empty push
        // inside a call step, the same call-then-push shape used by the authorization URL script
        // below.
        tableScripts.put("SYS_CONNECT.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">    "
                        + "<rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">  </rsb:info>    "
                        + "<rsb:call op=\"cdataconnectadoTestConnection\">    <rsb:push />  </rsb:call></rsb:script>");
        // Data access: four method blocks (GET, POST, MERGE, DELETE) each set operation to Query
        // and push the same op, so every method yields the same operation value.
        tableScripts.put("SYS_DATA.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Data\""
                        + "        desc=\"This is a system table that provides data from the specified Table. Normally you do not use this table directly.\">    "
                        + "<input name=\"*\" desc=\"\" />   </rsb:info>  <rsb:script method=\"GET\">    <rsb:set attr=\"operation\" value=\"Query\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script>    <rsb:script method=\"POST\">    "
                        + "<rsb:set attr=\"operation\" value=\"Query\"/>    <rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script>  "
                        + "<rsb:script method=\"MERGE\">    <rsb:set attr=\"operation\" value=\"Query\"/>    <rsb:push op=\"cdataconnectadoExecuteOperations\" />  "
                        + "</rsb:script>  <rsb:script method=\"DELETE\">    <rsb:set attr=\"operation\" value=\"Query\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script>  </rsb:script>");
        // Index listing: declares the result columns as attr entries, with IsUnique and IsPrimary
        // typed boolean, and takes a TableName input. It has no method blocks, so its single push
        // step sits directly under the root script.
        tableScripts.put("SYS_INDEXES.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">    "
                        + "<attr name=\"IndexName\"                    desc=\"The name of the index.\" />    "
                        + "<attr name=\"ColumnName\"                   desc=\"The name of the column.\" />    "
                        + "<attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />    "
                        + "<attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />    "
                        + "<attr name=\"TableName\"                    desc=\"The name of the table.\" />    "
                        + "<attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>    "
                        + "<attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />    "
                        + "<attr name=\"Type\"                         desc=\"The type of the column.\" />    "
                        + "<attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />    "
                        + "    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />  </rsb:info>  "
                        + "<rsb:push op=\"coreListIndexes\" /></rsb:script>");
        // Schema listing: the same GET-only shape as the catalog script, with operation getSchemas
        // and a wildcard input.
        tableScripts.put("SYS_SCHEMAS.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"sys_schemas\" description=\"This scripts lists the schemas.\">"
                        + "    <input name=\"*\" desc=\"\" />   </rsb:info>  <rsb:script method=\"GET\">      <rsb:set attr=\"operation\" value=\"getSchemas\"/>"
                        + "    <rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script></rsb:script>");
        // Procedure parameter metadata: every attr is read-only and non-key, and the Direction
        // column documents its codes as IN 1, INOUT 2 and OUT 4. One fragment splits the word
        // False across two literals, and concatenation joins them, so that key attribute reads
        // like the others.
        tableScripts.put("SYS_SPPARAMS.RSD",
                "<rsb:script>  <rsb:info title=\"sys_procedureparameters\" "
                        + "description=\"Describes stored procedure parameters.\">    "
                        + "<attr name=\"CatalogName\"\tkey=\"False\"\txs:type=\"string\"\t"
                        + "readonly=\"True\"\tdescription=\"The name of the database "
                        + "containing the stored procedure.\"/>    <attr name=\"SchemaName\""
                        + "\tkey=\"False\"\txs:type=\"string\"\treadonly=\"True\""
                        + "\tdescription=\"The name of the schema containing the stored "
                        + "procedure.\"/>    <attr name=\"ProcedureName\"\tkey=\"False\""
                        + "\txs:type=\"string\"\treadonly=\"True\""
                        + "\tdescription=\"The name of the stored procedure containing the parameter.\"/>" + "    "
                        + "<attr name=\"ColumnName\"\tkey=\"False\""
                        + "\txs:type=\"string\"\treadonly=\"True\""
                        + "\tdescription=\"The name of the stored procedure parameter.\"/>    "
                        + "<attr name=\"Direction\"\tkey=\"False\"\t"
                        + "xs:type=\"int32\"\treadonly=\"True\""
                        + "\tdescription=\"An integer corresponding to the type of the parameter: IN (1), INOUT (2), or OUT (4). \"/>" + "    "
                        + "<attr name=\"DataTypeName\"\tkey=\"False\""
                        + "\txs:type=\"string\"\treadonly=\"True\"\tdescription=\"The name of the data type.\"/>" + "    "
                        + "<attr name=\"DataType\"\tkey=\"False\""
                        + "\txs:type=\"int32\"\treadonly=\"True\"\t"
                        + "description=\"An integer indicating the data type."
                        + " This value is determined at run time based on the environment.\"/>" + "    "
                        + "<attr name=\"Length\"\tkey=\"False\"\t"
                        + "xs:type=\"int32\"\treadonly=\"True\"\tdescription=\"The number of characters allowed for character data. The precision for numeric data.\"/>"
                        + "    "
                        + "<attr name=\"NumericPrecision\"\tkey=\"False\"\t"
                        + "xs:type=\"int32\"\treadonly=\"True\"\tdescription=\"The maximum precision, "
                        + "or number of digits allowed, for numeric data. The column length in characters"
                        + " for character and date-time data.\"/>" + "    "
                        + "<attr name=\"NumbericScale\"\tkey=\"False\""
                        + "\txs:type=\"int32\"\treadonly=\"True\"\tdescription=\"The number of "
                        + "digits to the right of the decimal point in numeric data.\"/>" + "    <attr name=\"IsNullable\""
                        + "\tkey=\"False\"\txs:type=\"boolean\"\treadonly=\"True\"\tdescription=\"Whether the "
                        + "parameter can contain null.\"/>    <attr name=\"Description\"\tkey=\"Fals"
                        + "e\""
                        + "\txs:type=\"string\"\treadonly=\"True\"\tdescription=\"The description of the"
                        + " parameter.\"/>    <attr name=\"Ordinal\"\tkey=\"False\""
                        + "\txs:type=\"int32\"\treadonly=\"True\"\tdescription=\"The index of the parameter.\"/>"
                        + "\t<input name=\"*\" desc=\"\" />   </rsb:info>  <rsb:script method=\"GET\">      "
                        + "<rsb:set attr=\"operation\" value=\"getProcedureColumns\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script></rsb:script>");
        // Procedure listing: GET sets operation getProcedures and pushes; the info block takes a
        // wildcard input.
        tableScripts.put("SYS_SPS.RSD",
                "<rsb:script>  <rsb:info title=\"sys_procedures\" description=\"Lists "
                        + "the available stored procedures."
                        + "\">    <input name=\"*\" desc=\"\" />   </rsb:info>  <rsb:script method=\"GET\">      "
                        + "<rsb:set attr=\"operation\" value=\"getProcedures\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script>  "
                        + "<rsb:script method=\"GET\"/></rsb:script>");
        // Column listing: unlike the other list scripts, it names four inputs (CatalogName,
        // SchemaName, TableName, ColumnName) rather than a wildcard, then sets operation
        // getTableColumns on GET.
        tableScripts.put("SYS_TABLECOLUMNS.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"sys_tablecolumns\" description=\"This scripts lists the table columns.\">"
                        + "    <input name=\"CatalogName\" desc=\"The name of the catalog to retrieve\" />"
                        + "    <input name=\"SchemaName\" desc=\"The name of the schema to retrieve\" />"
                        + "    <input name=\"TableName\" desc=\"The name of the table to retrieve\" />"
                        + "    <input name=\"ColumnName\" desc=\"The name of the column to retrieve\" />"
                        + "\t  </rsb:info>  <rsb:script method=\"GET\">      "
                        + "<rsb:set attr=\"operation\" value=\"getTableColumns\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script></rsb:script>");
        // Table listing: GET sets operation getTables, with a wildcard input.
        tableScripts.put("SYS_TABLES.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"sys_tables\" description=\"This scripts lists the table columns.\">    <input name=\"*\" desc=\"\" />   "
                        + "</rsb:info>  <rsb:script method=\"GET\">      "
                        + "<rsb:set attr=\"operation\" value=\"getTables\"/>    "
                        + "<rsb:push op=\"cdataconnectadoExecuteOperations\" />  </rsb:script></rsb:script>");
        // Access-token script: the info block documents inputs such as AuthMode (APP or WEB,
        // default APP) and GrantType (code, password or refresh_token, default code). The steps
        // then set grant_type to code and authMode to APP with no condition. They name the
        // operation through operationName rather than the operation attribute used by the table
        // scripts.
        tableScripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                + "  <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SampleHub.\">"
                + "    <input   name=\"AuthMode\"            description=\"\"     values=\"APP,WEB\"    default=\"APP\"/>"
                + "    <input   name=\"Verifier\"             description=\"A verifier returned by the service that must be input to return the access token. Needed only when using the Web auth mode. Obtained by navigating to the URL returned in GetOAuthAuthorizationUrl.\" />" + " "
                + "    <input   name=\"Scope\"                description=\"\"     default=\"https://database.windows.net/user_impersonation offline_access\" />"
                + "    <input   name=\"CallbackUrl\"         description=\"\"     default=\"\" />"
                + "    <input   name=\"State\"              description=\"Indicates any state which may be useful to your "
                + "application upon receipt of the response. Your application receives "
                + "the same value it sent, as this parameter makes a round-trip to the AzureDataCatalog "
                + "authorization server and back. Uses include redirecting the user to the correct resource"
                + " in your site, nonces, and cross-site-request-forgery mitigations.\" />" + "    "
                + "<input   name=\"Prompt\"             description=\"Defaults to 'select_account' which prompts the user to "
                + "select account while authenticating. Set to 'None', for no prompt, 'login' to "
                + "force user to enter their credentials or 'consent' to trigger the OAuth consent "
                + "dialog after the user signs in, asking the user to grant permissions to the app.\" />"
                + "    <input name=\"GrantType\"   description=\"The type of authorization to be "
                + "granted for your app.\" values=\"code,password,refresh_token\" default=\"code\"/>    "
                + "<output name=\"OAuthAccessToken\"      "
                + "description=\"The access token used for communication with Azure AD.\"/>    <output name=\"OAuthRefreshToken\"     "
                + "description=\"The OAuth refresh token. This is the same as the access token in the case of Azure AD.\" />    "
                + "<output name=\"ExpiresIn\"             "
                + "description='The remaining lifetime on the access token. A -1 denotes that it will not expire.' default=\"3000\" />  "
                + "</rsb:info>  "
                + "<rsb:set attr=\"grant_type\" value=\"code\"/>  <rsb:set attr=\"authMode\" value=\"APP\"/>  "
                + "<rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\"/>    "
                + "<rsb:push op=\"connectadoEXECUTEOPERATION\" /></rsb:script>");
        // Authorization URL script: declares CallbackURL and ClientId inputs and a Url output,
        // sets operationName, and runs the push inside a call step.
        tableScripts.put("GETOAUTHAUTHORIZATIONURL.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                        "\t<rsb:info title=\"GetOAuthAuthorizationUrl\" description=\"Gets an authorization URL from the data source. The authorization URL can be used to generate a verifier required to obtain the OAuth token.\">" +
                        "    <input name=\"CallbackURL\"   description=\"The URL the user will be redirected to after authorizing your application.\" />" +
                        "\t<input name=\"ClientId\"      description=\"The client ID assigned when you register your application with an OAuth authorization server.\" />" +
                        "\t\t    <output name=\"Url\"          description=\"The authorization url that will need to be opened for the user to authorize your app.\"/>" +
                        "\t</rsb:info>" +
                        "\t\t  \t<rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationUrl\"/>" +
                        "  \t<rsb:call op=\"connectadoEXECUTEOPERATION\" >" +
                        "\t\t<rsb:push />" +
                        "\t</rsb:call>" +
                        "\t</rsb:script>");
        // User info script: it has no inputs and no set steps; the four declared outputs are
        // string-typed, and the push names its own op directly.
        tableScripts.put("GETUSERINFO.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"GetUserInfo\"   description=\"Get information about the authenticated user.\">    "
                        + "<output name=\"AccountName\"    xs:type=\"string\"    desc='The AccountName of the authenticated user.'/>    "
                        + "<output name=\"Email\"          xs:type=\"string\"    desc='The Email of the user.' />    "
                        + "<output name=\"FirstName\"      xs:type=\"string\"    desc='The FirstName of the authenticated user.'/>    "
                        + "<output name=\"LastName\"       xs:type=\"string\"    desc='The LastName of the authenticated user.'/>  "
                        + "</rsb:info>  <rsb:push op=\"connectadoGETUSERINFO\" /></rsb:script>");
        // Token refresh: OAuthRefreshToken is the one required input. The steps set the grant type
        // through the _input prefix to REFRESH and set authMode to WEB, in contrast to the APP
        // mode set by the access-token script.
        tableScripts.put("REFRESHOAUTHACCESSTOKEN.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication.\">    "
                        + "<input  name=\"OAuthRefreshToken\"    desc=\"Set this to the token value that expired.\" required=\"true\" />    "
                        + "<output name=\"OAuthAccessToken\"     desc='The authentication token returned from AzureDataCatalog. "
                        + "This can be used in subsequent calls to other operations for this particular service.'/>    "
                        + "<output name=\"OAuthRefreshToken\"    desc='This is the same as the access token.' />    "
                        + "<output name=\"ExpiresIn\"            desc='The remaining lifetime on the access token.'/>  </rsb:info>  "
                        + "<rsb:set attr=\"_input.GrantType\" value=\"REFRESH\" />  <rsb:set attr=\"authMode\" value=\"WEB\"/>  "
                        + "<rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" />  <rsb:push op=\"connectadoEXECUTEOPERATION\" />"
                        + "</rsb:script>");
        // License activation: marked hidden through other:ishidden, it requires ProductKey and
        // FileLocation and pushes the same install op as the trial script below.
        tableScripts.put("SYS_ACTIVATELICENSE.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">    "
                        + "<input name=\"ProductKey\"   required =\"true\""
                        + "     desc=\"The product key to be activated.\"/>    "
                        + "<input name=\"FileLocation\" required =\"true\"     "
                        + "desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
        // Metadata cache clearing, also hidden. CacheType lists All, Tables, Views, TableColumns,
        // Procedures and ProcedureParameters, and Name takes a table or procedure name.
        tableScripts.put("SYS_CLEARMETADATACACHE.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">"
                        + "    <input name=\"CacheType\" desc=\"The cache type.\""
                        + " values=\"All,Tables,Views,TableColumns,Procedures,"
                        + "ProcedureParameters\" />    <input name=\"Name\""
                        + " desc=\"The table or procedure name.\"/>  </rsb:info>  "
                        + "<rsb:push op=\"coreClearMetadataCache\"/></rsb:script>");
        // Trial license install: hidden, it requires Name, Email and FileLocation instead of a
        // product key and shares the install op with the activation script.
        tableScripts.put("SYS_INSTALLTRIALLICENSE.RSB",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
        // Extension columns: flagged internal, it declares only a NextPageToken string column of
        // size 255 and contains no push or call step, so it carries metadata only.
        tableScripts.put("SYS_EXTENSIONCOLUMNS.RSD",
                "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  "
                        + "<rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">"
                        + "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />  </rsb:info>"
                        + "</rsb:script>");

    }

    /**
     * Private so that instances come only from forName or getDefault, which attach the connector's
     * script table.
     */
    private ScriptRegistry() {
    }

    /**
     * Returns the script body for a file name such as sys_tables.rsd, or null. For example,
     * "sys_tables.rsd" is upper-cased to "SYS_TABLES.RSD" and found, while null, an empty string
     * or a name without its suffix yields null. A registry for an unknown connector returns null
     * for every name because its table is empty.
     */
    public String getScript(String interfaceName) {
        String scriptContents = null;
        if (interfaceName != null && interfaceName.length() > 0) {
            interfaceName = interfaceName.toUpperCase(Locale.ROOT);
            if (scripts.containsKey(interfaceName)) {
                scriptContents = scripts.get(interfaceName);
            }
        }
        return scriptContents;
    }

    /**
     * True exactly when getScript finds a body, so it shares getScript's case folding and returns
     * false for null or empty names.
     */
    public boolean hasScript(String interfaceName) {
        return (getScript(interfaceName) != null);
    }

    /**
     * Copies the table's keys into a new array sized from size(). The names come back upper-cased
     * with their suffix, in Hashtable enumeration order, which is not sorted; for a connector that
     * forName did not find, the array is empty.
     */
    public String[] getScriptNames() {
        Enumeration<String> iVal = scripts.keys();
        String[] scriptNames = new String[scripts.size()];
        int index = 0;
        while (iVal.hasMoreElements()) {
            // The post-increment fills slots 0 onward in enumeration order.
            scriptNames[index++] = iVal.nextElement();
        }
        return scriptNames;
    }

    /**
     * Shortcut for the one connector registered in the static block: forName upper-cases "Connect"
     * to "CONNECT" and finds its scripts.
     */
    public static ScriptRegistry getDefault() throws ConnectorException {
        return forName("Connect");
    }

    /**
     * Builds a new registry on each call. A known name in any case, such as "connect", gets the
     * shared inner table. An unknown name still returns a registry, but with its empty table, so
     * every lookup on it returns null. A null name fails at the toUpperCase call with a
     * NullPointerException.
     */
    public static ScriptRegistry forName(String connectorName) throws ConnectorException {
        connectorName = connectorName.toUpperCase();
        ScriptRegistry reg = new ScriptRegistry();
        if (SCRIPTS.containsKey(connectorName)) {
            // Assigns the reference, not a copy, so all registries for this connector read the
            // same table that the static initializer filled.
            reg.scripts = SCRIPTS.get(connectorName);
        }
        return reg;
    }
}
