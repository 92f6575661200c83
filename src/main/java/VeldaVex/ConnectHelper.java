/*
 * Builds JSON requests for a remote data API, sends them over HTTP and turns the responses into
 * result sets and column metadata. The methods query, queryWithParams and fetchJson each start
 * from fresh RequestOptions filled from the ConnectionSettings. Each adds credentials according to
 * the authscheme property, Basic or OAuth, and rejects any other value. query and queryWithParams
 * pass the response through sendQuery or sendExec into a JsonResultParser backed by an
 * InMemoryResult, while fetchJson returns the JSON it reads. The serialize methods produce the
 * fragments that fill the numbered slots of the body templates, and the remaining getters map a
 * server version string to an API URL, an endpoint or an encoded constant, falling back to the
 * production values.
 */
package VeldaVex;

import java.util.LinkedList;

/**
 * Helper methods for sending requests to the server API, reading the returned schema and
 * building the JSON bodies for parameters, batches and procedure calls.
 */
public class ConnectHelper {
    /**
     * Request type identifiers. PROCEDURE_PARAMETERS_TYPE is the only one that starts with a
     * capital letter, so a case-sensitive comparison must match it exactly as written.
     */
    public static final String CATALOGS_TYPE = "catalogs";
    public static final String SCHEMAS_TYPE = "schemas";
    public static final String TABLES_TYPE = "tables";
    public static final String COLUMNS_TYPE = "columns";
    public static final String PRIMARY_KEYS_TYPE = "primaryKeys";
    public static final String IMPORTED_KEYS_TYPE = "importedKeys";
    public static final String EXPORTED_KEYS_TYPE = "exportedKeys";
    public static final String PROCEDURES_TYPE = "procedures";
    public static final String PROCEDURE_PARAMETERS_TYPE = "ProcedureParameters";
    public static final String USER_INFO_TYPE = "userinfo";
    public static final String QUERY_TYPE = "query";
    public static final String BATCH_TYPE = "batch";
    public static final String EXEC_TYPE = "exec";
    
    /**
     * Keys looked up in the connection settings. USER_PROPERTY and PASSWORD_PROPERTY are also the
     * keys written into RequestOptions for Basic authentication, and URL_PROPERTY and
     * SERVER_VERSION_PROPERTY are read by getBaseUrl.
     */
    public static final String USER_PROPERTY = "user";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String URL_PROPERTY = "URL";
    public static final String DEFAULT_CATALOG_PROPERTY = "DefaultCatalog";
    public static final String DEFAULT_SCHEMA_PROPERTY = "DefaultSchema";
    public static final String SERVER_VERSION_PROPERTY = "ServerVersion";

    /**
     * Server version values that getBaseUrl and the getter methods at the end compare
     * case-insensitively. An empty or unmatched version gets the same values as PROD.
     */
    public static final String PROD_ENV = "PROD";
    public static final String STAGE_ENV = "STAGE";
    
    public static final String DEV_ENV = "DEV";

    public static final String LOCAL_ENV = "LOCAL";

    /**
     * Chosen by getBaseUrl only when the server version is LOCAL and no explicit URL is set.
     */
    public static final String LOCAL_API_URL = "https://localhost:44351";
    
    /**
     * getAuthorizeUrl and getTokenUrl use these for both LOCAL and DEV. The LOCAL_DEV_ encoded
     * values below are likewise returned for both versions.
     */
    public static final String DEV_AUTHORIZE_ENDPOINT = "https://auth-dev.example/authorize";
    public static final String DEV_TOKEN_ENDPOINT = "https://auth-dev.example/oauth/token";
    public static final String LOCAL_DEV_SHORT_ENCODED = "T7YwUv03L2u/stnhyp6fTvszvTE0fyDoNdFwzbOVGe5aIeCMmgRgQMcd2XGT537i";
    public static final String LOCAL_DEV_LONG_ENCODED = "iid5GFQXmyjBT5nNFwuIHhyLH6Whtg3Sm5jqHDxdEBAZ3BQKTBVPLdWfDRT4xXYbBVMEgPRnvwondAsHlpJ0AFoh4IyaBGBAxx3ZcZPnfuI=";
    
    public static final String DEV_API_URL = "https://dev.api-host.example/api";
    public static final String DEV_AUTHORIZE_ENDPOINT_ALT = "https://auth-dev.example/authorize";
    public static final String DEV_TOKEN_ENDPOINT_ALT = "https://auth-dev.example/oauth/token";
    public static final String LOCAL_DEV_SHORT_ENCODED_ALT = "T7YwUv03L2u/stnhyp6fTvszvTE0fyDoNdFwzbOVGe5aIeCMmgRgQMcd2XGT537i";
    public static final String LOCAL_DEV_LONG_ENCODED_ALT = "iid5GFQXmyjBT5nNFwuIHhyLH6Whtg3Sm5jqHDxdEBAZ3BQKTBVPLdWfDRT4xXYbBVMEgPRnvwondAsHlpJ0AFoh4IyaBGBAxx3ZcZPnfuI=";

    /**
     * Returned when the server version is STAGE.
     */
    public static final String STAGING_API_URL = "https://staging.api-host.example/api";
    public static final String STAGING_AUTHORIZE_ENDPOINT = "https://auth-staging.example/authorize";
    public static final String STAGING_TOKEN_ENDPOINT = "https://auth-staging.example/oauth/token";
    public static final String STAGE_SHORT_ENCODED = "wkCgx4bNcnlvsi/V9h3EQ0tOfZ5EkjB0RyszKgU0WphaIeCMmgRgQMcd2XGT537i";
    public static final String STAGE_LONG_ENCODED = "6FQaf3wIUUseXyhk/kJVYkk9YHNxsBnmHoZWDd9JYEmccANbs/u6rBhwMoYUNfFQ9okOP/4bSuC99hylvd9Moloh4IyaBGBAxx3ZcZPnfuI=";

    /**
     * Returned for PROD and also for an empty or unrecognised server version.
     */
    public static final String PROD_API_URL = "https://api-host.example/api";
    public static final String PROD_AUTHORIZE_ENDPOINT = "https://login.api-host.example/authorize";
    public static final String PROD_TOKEN_ENDPOINT = "https://login.api-host.example/oauth/token";
    public static final String PROD_SHORT_ENCODED = "sXU4nPhfXkEJOYXFG2fXu6B+jx1SxAql3vxq77zvc1NaIeCMmgRgQMcd2XGT537i";
    public static final String PROD_LONG_ENCODED = "WLdy5OMuJCpMnlc6cdX7PNQx9hX/+gCEc4Hh9LnsW3T7VL2bwh9SyFP9y5n8vxl7S8rTB98ETv4ucYumgl6R41oh4IyaBGBAxx3ZcZPnfuI=";

    /**
     * Passed to OAuthHelper.applyAuthorization as the redirect address by all three request
     * methods.
     */
    public static final String REDIRECT_URI = "http://localhost:33333";
    /**
     * Fixed paths into the response JSON. parseSchemaColumns builds its own indexed paths under
     * /json/results/[1]/schema rather than using SCHEMA_PATH.
     */
    public static final String ROWS_PATH = "/json/results/rows";
    public static final String SCHEMA_PATH = "/json/results/schema";
    public static final String AFFECTED_ROWS_PATH = "/json/results/AffectedRows";
    
    public static final String PARAMETER_TEMPLATE =
            "\"{0}\": '{' \"dataType\": {1}, \"value\": \"{2}\" '}'";
    
    public static final String PARAMETER_NUMERIC_TEMPLATE =
            "\"{0}\": '{' \"dataType\": {1}, \"value\": {2} '}'";
    
    /**
     * Slot {1} sits outside quotes, so it must already be JSON text such as true or false. Slot
     * {4} takes the comma-separated output of serializeParameters inside the parameters object.
     */
    public static final String QUERY_BODY_TEMPLATE =
            "'{'\n"
            + "  \"query\": \"{0}\",\n"
            + "  \"schemaOnly\": {1},\n"
            + "  \"defaultCatalog\": \"{2}\",\n"
            + "  \"defaultSchema\": \"{3}\",\n"
            + "  \"parameters\": '{'    {4}  '}'\n"
            + "'}'";

    
    /**
     * Slot {3} takes the output of serializeProcedureParameters, and the braces around it make the
     * parameters a JSON object keyed by parameter name.
     */
    public static final String PROCEDURE_BODY_TEMPLATE =
            "'{'\n"
            + "  \"procedure\": \"{0}\",\n"
            + "  \"defaultCatalog\": \"{1}\",\n"
            + "  \"defaultSchema\": \"{2}\",\n"
            + "  \"parameters\": '{'\n"
            + "    {3}\n"
            + "  '}'\n"
            + " '}'";
    
    /**
     * Carries a direction code from DataTypeUtil.getDirectionCode. The value is always quoted,
     * whatever the data type.
     */
    public static final String PROCEDURE_PARAMETER_TEMPLATE =
            "\"{0}\": '{'\n"
            + "      \"dataType\": {1},\n"
            + "      \"direction\": {2},\n"
            + "      \"value\": \"{3}\"\n"
            + "    '}'";
    
    /**
     * Same text as PARAMETER_TEMPLATE. serializeBatch uses it for every value, so batch values are
     * sent as JSON strings even for numeric types.
     */
    public static final String INLINE_STRING_PARAM_TEMPLATE =
            "\"{0}\": '{' \"dataType\": {1}, \"value\": \"{2}\" '}'";
    
    public static final String INLINE_NUMERIC_PARAM_TEMPLATE =
            "\"{0}\": '{' \"dataType\": {1}, \"value\": {2} '}'";
    
    /**
     * Here parameters is a JSON array. Slot {3} takes serializeBatch's comma-separated objects,
     * one object per row of the batch.
     */
    public static final String BATCH_BODY_TEMPLATE =
            "'{'"
            + "  \"query\":\"{0}\",\n"
            + "  \"defaultCatalog\": \"{1}\",\n"
            + "  \"defaultSchema\": \"{2}\",\n"
            + "  \"parameters\":[\n"
            + "    {3}\n"
            + "  ]\n"
            + "'}'";

    /**
     * Sends a request to the given URL, authenticated with the configured auth scheme, and
     * parses the JSON results.
     *
     * @param command The request URL
     *
     * @param props The connection properties used for the request
     *
     * @return A {@link QueryResult} object holding the parsed results
     */
    public static QueryResult query(
            String command,
            ConnectionSettings props) throws Exception {
        
        // The settings are applied first, so the credential values set below replace anything
        // apply put under the same keys.
        RequestOptions requestOptions = RequestOptionsFactory.create();
        SettingsApplier.apply(requestOptions, props);
        
        String authScheme = props.getProperty("authscheme");
        
        // The scheme is compared ignoring case. Any value other than basic or oauth ends in the
        // ConnectorException in the final else.
        if(Strings.equalsIgnoreCase("basic", authScheme)) {
            String user = props.getProperty(USER_PROPERTY);
            String password = props.getProperty(PASSWORD_PROPERTY);
            
            // There are four cases. If both user and password are set, they go out as Basic
            // credentials. A user with no password is rejected, and so is an empty user with an
            // empty password. An empty user with a password sends the password in a token header.
            if(Strings.isNullOrEmpty(user) || Strings.isNullOrEmpty(password)) {
                if(!Strings.isNullOrEmpty(user))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                if(Strings.isNullOrEmpty(password))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                // Without a user name the password is sent as an auth token header
                requestOptions.set("header:name", "x-cdata-authtoken");
                requestOptions.set("header:value", password);
            }
            else {
                requestOptions.set(USER_PROPERTY, user);
                requestOptions.set(PASSWORD_PROPERTY, password);
            }                   
        }
        else if(Strings.equalsIgnoreCase("oauth", authScheme))
            OAuthHelper.applyAuthorization(props, requestOptions, "", "", REDIRECT_URI);
        else 
            throw new ConnectorException("Authentication", "The AuthScheme '" 
                    + authScheme + "' is not supported! The possible values are 'OAuth' and 'Basic'.");
        
        // The result set is created before sending because the parser fills it from the response
        // handler, and it also records errors met while parsing.
        InMemoryResult resultSet = new InMemoryResult(props);
        JsonResultParser parser = new JsonResultParser(resultSet);
        
        try {
            sendQuery(command, requestOptions, parser, props);
        }
        catch(Exception ex) {
            // A rate-limit exception is rethrown unchanged so the caller keeps the retry delay
            // sendQuery stored on it. Otherwise an error recorded in the result set takes
            // precedence over the exception raised by the send.
            if(ex instanceof RateLimitException)
                throw ex;
            else if(resultSet.getError() != null)
                throw resultSet.getError();
            else
                throw ex;
            
        }
        
        // Returned only after the send completes, so it holds every row the parser read.
        return resultSet;
    }
    
    /**
     * Uses the same credential handling and error mapping as query, but passes params to sendExec
     * as the request body.
     */
    public static QueryResult queryWithParams(
            String command,
            String params,
            ConnectionSettings props) throws Exception {
        
        RequestOptions requestOptions = RequestOptionsFactory.create();
        SettingsApplier.apply(requestOptions, props);
        
        String authScheme = props.getProperty("authscheme");
        
        if(Strings.equalsIgnoreCase("basic", authScheme)) {
            String user = props.getProperty(USER_PROPERTY);
            String password = props.getProperty(PASSWORD_PROPERTY);
            
            if(Strings.isNullOrEmpty(user) || Strings.isNullOrEmpty(password)) {
                if(!Strings.isNullOrEmpty(user))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                if(Strings.isNullOrEmpty(password))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                requestOptions.set("header:name", "x-cdata-authtoken");
                requestOptions.set("header:value", password);
            }
            else {
                requestOptions.set(USER_PROPERTY, user);
                requestOptions.set(PASSWORD_PROPERTY, password);
            }                   
        }
        else if(Strings.equalsIgnoreCase("oauth", authScheme))
            OAuthHelper.applyAuthorization(props, requestOptions, "", "", REDIRECT_URI);
        else 
            throw new ConnectorException("Authentication", "The AuthScheme '" 
                    + authScheme + "' is not supported! The possible values are 'OAuth' and 'Basic'.");
        
        InMemoryResult resultSet = new InMemoryResult(props);
        JsonResultParser parser = new JsonResultParser(resultSet);
        
        try {
            // params is set as the body without an emptiness check, unlike fetchJson.
            sendExec(command, params, requestOptions, parser, props);
        }
        catch(Exception ex) {
            if(ex instanceof RateLimitException)
                throw ex;
            else if(resultSet.getError() != null)
                throw resultSet.getError();
            else
                throw ex;
            
        }
        
        return resultSet;
    }
    
    /**
     * Uses the same credential setup as query but skips the result parser: it sends the request
     * and returns whatever JsonResponseReader reads from the client. Authentication failures
     * surface as ConnectorException before any request is made.
     */
    public static String fetchJson(
            String url,
            String body,
            ConnectionSettings props) throws ConnectorException {
        
        RequestOptions requestOptions = RequestOptionsFactory.create();
        SettingsApplier.apply(requestOptions, props);
        
        String authScheme = props.getProperty("authscheme");
        
        if(Strings.equalsIgnoreCase("basic", authScheme)) {
            String user = props.getProperty(USER_PROPERTY);
            String password = props.getProperty(PASSWORD_PROPERTY);
            
            if(Strings.isNullOrEmpty(user) || Strings.isNullOrEmpty(password)) {
                if(!Strings.isNullOrEmpty(user))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                if(Strings.isNullOrEmpty(password))
                    throw new ConnectorException("Authentication", 
                            "The Password needs to be specified!");
                
                requestOptions.set("header:name", "x-cdata-authtoken");
                requestOptions.set("header:value", password);
            }
            else {
                requestOptions.set(USER_PROPERTY, user);
                requestOptions.set(PASSWORD_PROPERTY, password);
            }                   
        }
        else if(Strings.equalsIgnoreCase("oauth", authScheme))
            OAuthHelper.applyAuthorization(props, requestOptions, "", "", REDIRECT_URI);
        else 
            throw new ConnectorException("Authentication", "The AuthScheme '" 
                    + authScheme + "' is not supported! The possible values are 'OAuth' and 'Basic'.");
        
        HttpRequest httpReq = new HttpRequest(requestOptions);
        httpReq.setContentType("application/json; charset=utf-8");
        httpReq.setUrl(url);
        
        // A token in the options takes priority and goes out as a bearer Authorization header. If
        // there is no token and no user, the auth scheme is set to NONE so no Basic credentials
        // are sent. If a user was set, the request keeps its default scheme.
        if(!Strings.isNullOrEmpty(requestOptions.get("token")))
            httpReq.setAuthorization("bearer " + requestOptions.get("token"));
        else {
            if(Strings.isNullOrEmpty(requestOptions.get(USER_PROPERTY))) {
                httpReq.setAuthScheme("NONE");
            }
        }
        
        HttpClient client = new HttpClient(httpReq);
        
        // A null or empty body leaves the client without a body.
        if(!Strings.isNullOrEmpty(body))
            client.setBody(body);
        
        return new JsonResponseReader().read(client);
    }
    
    /**
     * Reads column definitions from the schema array of the first result. JSON paths here are
     * 1-based, so entry i is read at index i+1 while the column ordinal passed to ColumnDefinition stays
     * 0-based.
     */
    public static ColumnMetadata[] parseSchemaColumns(JsonReader result, ConnectionSettings props) 
            throws Exception {
        
        // The schema array is counted first, so the loop below reads exactly that many entries.
        String enumBasePath = "/json/results/[1]/schema";
        result.setPath(enumBasePath);
        
        int schemaCount = result.getCount();
        
        DataTypeResolver typeResolver = props.getDataTypeResolver();
        RecordReader records = new RecordReader();
        String basePath = "/json/results/[1]/schema/[{0}]/{1}";
        
        // The loop index is 0-based, but the path index is i+1. For example, with i = 0 the
        // catalog name is read from /json/results/[1]/schema/[1]/catalogname.
        for (int i = 0; i < schemaCount; ++i) {
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "catalogname"}));        
            String tableCat = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "schemaname"}));        
            String tableSchem = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "tablename"}));        
            String tableName = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "columnname"}));        
            String colName = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "datatype"}));        
            // The datatype text is parsed as an integer, with 5 passed to Strings.parseInt as its
            // fallback.
            int dataType = Strings.parseInt(result.getText(), 5);
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "length"}));        
            String colSize = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "precision"}));        
            String precision = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "scale"}));        
            String scale = result.getText();
            result.setPath(Strings.format(basePath, new String[]{(i+1) + "", "nullable"}));        
            // A missing or unparsable nullable value counts as nullable, because true is the
            // fallback.
            boolean columnNullable = Strings.parseBoolean(result.getText(), 
                    true);
            
            // The numeric type goes to a name and then to a TypeMapper type. Length, precision and
            // scale stay as text, and the connection's DataTypeResolver turns them into the column
            // size, precision and scale used below.
            String typeName = DataTypeUtil.getTypeName(dataType);
            
            ColumnTypeInfo columnType = typeResolver.resolve(
                    TypeMapper.fromName(typeName), colSize, precision, scale);
            
            // The table name and the column name are each passed twice, and the ordinal is the
            // 0-based loop index i.
            records.add(new ColumnDefinition(
                    i, 
                    tableCat, 
                    tableSchem, 
                    tableName, 
                    tableName,
                    colName, 
                    colName,
                    TypeMapper.fromName(typeName),
                    0,
                    columnType.columnSize, 
                    columnType.precision,
                    columnType.scale,
                    false,
                    false,
                    false,
                    columnNullable,
                    false,
                    false,
                    false,
                    "", null, null));            
        }
        return records.toArray();
    }
    
    /**
     * Sends a request to the given URL and passes the response to the parser. When the server
     * rejects the request with a rate limit error, the Retry-After header is stored in the
     * exception before it is rethrown.
     *
     * @param command The request URL
     * 
     * @throws ConnectorException
     */
    private static void sendQuery(
            String command,
            RequestOptions requestOptions, 
            JsonResultParser parser,
            ServerConfig serverConfig)
            throws ConnectorException {
        
        HttpRequest httpReq = new HttpRequest(requestOptions);
        httpReq.setContentType("application/json; charset=utf-8");
        httpReq.setUrl(command);
        
        if(!Strings.isNullOrEmpty(requestOptions.get("token")))
            httpReq.setAuthorization("bearer " + requestOptions.get("token"));
        else {
            if(Strings.isNullOrEmpty(requestOptions.get(USER_PROPERTY))) {
                httpReq.setAuthScheme("NONE");
            }
        }
        
        // The handler connects the parser to the response, so rows and errors reach the
        // InMemoryResult that the caller created.
        ResponseHandler responseHandler = new ResponseHandler(parser, serverConfig);
        
        HttpClient client = new HttpClient(httpReq);
        client.setResponseHandler(responseHandler);
        
        try {            
            client.send();
        }
        catch(RateLimitException rle) {
            // The header is read from the failed response. A value of "30" is stored as 30000 ms,
            // text that does not parse is stored as -1, and a missing header leaves the
            // exception's retry value untouched.
            String retryAfter = client.getResponseHeaders().get("retry-after");
            if(!Strings.isNullOrEmpty(retryAfter)) {
                int retryAfterMillis = -1;
                try {
                    // seconds to milliseconds
                    retryAfterMillis = Integer.parseInt(retryAfter) * 1000;
                }
                catch(Exception ex) {}

                rle.setRetryAfter(retryAfterMillis);
            }
            // Rethrown in every case so that query and queryWithParams can pass it on unchanged.
            throw rle;
        }
    }
    
    /**
     * Works like sendQuery, but attaches body to the client and sends with sendWithBody. It
     * handles the Retry-After header the same way on a rate-limit failure.
     */
    private static void sendExec(
            String command,
            String body,
            RequestOptions requestOptions, 
            JsonResultParser parser,
            ServerConfig serverConfig)
            throws ConnectorException {
        
        HttpRequest httpReq = new HttpRequest(requestOptions);
        httpReq.setContentType("application/json; charset=utf-8");
        httpReq.setUrl(command);
        
        if(!Strings.isNullOrEmpty(requestOptions.get("token")))
            httpReq.setAuthorization("bearer " + requestOptions.get("token"));
        else {
            if(Strings.isNullOrEmpty(requestOptions.get(USER_PROPERTY))) {
                httpReq.setAuthScheme("NONE");
            }
        }
        
        ResponseHandler responseHandler = new ResponseHandler(parser, serverConfig);
        
        HttpClient client = new HttpClient(httpReq);
        client.setBody(body);
        client.setResponseHandler(responseHandler);
        try {            
            client.sendWithBody();
        }
        catch(RateLimitException rle) {
            String retryAfter = client.getResponseHeaders().get("retry-after");
            if(!Strings.isNullOrEmpty(retryAfter)) {
                int retryAfterMillis = -1;
                try {
                    // Seconds to milliseconds: "15" becomes 15000, and text that is not a number
                    // leaves -1.
                    retryAfterMillis = Integer.parseInt(retryAfter) * 1000;
                }
                catch(Exception ex) {}

                rle.setRetryAfter(retryAfterMillis);
            }
            throw rle;
        }
    }

    /**
     * Appends a new segment to the URI, adding a '/' separator when the URI does not end with
     * one.
     * @param uri The existing URI
     * @param newPart the new URI segment to be added
     * 
     * @throws ConnectorException 
     */
    public static String appendPath(String uri, String newPart) throws ConnectorException {
        StringBuilder updatedUri = new StringBuilder(uri);
        
        // uri must not be empty, because charAt(length - 1) on an empty builder throws. "a/b" plus
        // "c" gives "a/b/c", as does "a/b/" plus "c". A newPart that starts with '/' is not
        // trimmed, so "a/" plus "/c" gives "a//c".
        if (updatedUri.charAt(updatedUri.length() - 1) != '/')
            updatedUri.append("/");

        updatedUri.append(newPart);
        
        return updatedUri.toString();
    }
    
    /**
     * Adds a URI query parameter to the given URI.
     * @param uri The existing URI
     * @param name is the query parameter to be added 
     * @param value value of the new query parameter
     * @param firstElement indicates the first element in Uri
     * 
     */
    public static String appendQueryParam(String uri, String name, String value, boolean firstElement) {
        StringBuilder updatedUri = new StringBuilder(uri);
        
        // The caller tracks whether this is the first parameter: true starts the query string with
        // '?' and false adds '&'. For example, uri "x", name "q", value "v" and firstElement true
        // give "x?q=v".
        if(firstElement)
            updatedUri.append("?");
        else
            updatedUri.append("&");
        
        // Only the value is URL-encoded. The name is appended exactly as given.
        updatedUri.append(name).append("=").append(Strings.urlEncode(value));

        return updatedUri.toString();
    }
    
    /**
     * Serializes the parameters as JSON members, separated by commas.
     *
     * @param parameters the parameters to serialize; may be null
     * 
     * @return the serialized parameters, or an empty string when there are none
     */
    public static String serializeParameters(ParameterList parameters) {
        StringBuilder parameterData = new StringBuilder();
        
        if(parameters != null) {
            // Members are separated by a comma and newline, with none after the last. A null or
            // empty list returns "".
            for(int i = 0; i < parameters.size(); i++) {
                if (i != 0) {
                    parameterData.append(",\n");
                }
                
                parameterData.append(serializeParameter(parameters.get(i)));
            }
        }
        
        return parameterData.toString();
    }
    
    private static String serializeParameter(Parameter parameter) {
        String paramName = parameter.getName();
        // Prefixes '@' unless the name already starts with one, so "id" becomes "@id" and "@id"
        // stays as it is. A null or empty name is passed through unchanged.
        if(!Strings.isNullOrEmpty(paramName) && !(paramName.charAt(0) == '@'))
            paramName = "@" + paramName;
        
        // Numeric data types use the unquoted template so the value lands in the JSON as a number.
        // Every other type is quoted.
        if(DataTypeUtil.isNumeric(parameter.getDataType())) {
            return Strings.format(PARAMETER_NUMERIC_TEMPLATE, 
                    new String[] { 
                        paramName, 
                        DataTypeUtil.getTypeCode(parameter.getDataType()), 
                        Strings.toText(parameter.getValue(), false) 
                    }, 
                    false);
        }
        
        return Strings.format(PARAMETER_TEMPLATE, 
                    new String[] { 
                        paramName, 
                        DataTypeUtil.getTypeCode(parameter.getDataType()), 
                        Strings.toText(parameter.getValue(), false) 
                    }, 
                    false);
    }
    
        
    /**
     * Consumes its argument: poll removes each row, so the caller's list is empty afterwards and
     * cannot be sent again. A null or empty batch returns "".
     */
    public static String serializeBatch(LinkedList<ParameterList> batch) {
        if(batch == null || batch.size() == 0)
            return "";
        
        StringBuilder updateData = new StringBuilder();
        
        while(batch.size() > 0) {
            ParameterList parameters = batch.poll();
            
            // A separator goes only between row objects, detected by the builder already holding
            // text, so the first object has no leading comma.
            if(updateData.length() != 0) {
                updateData.append(",");
                updateData.append("\n    ");
            }
            
            updateData.append("{");
            updateData.append("\n    ");
            
            // Each parameter of a row is indented and added as a quoted-value member. For example,
            // a row with "a" and "b" gives "@a": {...}, "@b": {...} inside one pair of braces.
            for(int i = 0; i < parameters.size(); i++) {
            	updateData.append("  ");
                Parameter parameter = parameters.get(i);
                String paramName = parameter.getName();
                if(!Strings.isNullOrEmpty(paramName) && !(paramName.charAt(0) == '@'))
                    paramName = "@" + paramName;
                
                // batch values are always written as quoted strings
                updateData.append(Strings.format(INLINE_STRING_PARAM_TEMPLATE, 
                        new String[] { 
                            paramName,
                            DataTypeUtil.getTypeCode(parameter.getDataType()),
                            Strings.toText(parameter.getValue(), false) 
                        }, 
                        false));
                
                // A comma goes after every member except the last, which keeps the object valid
                // JSON.
                if(i != parameters.size() - 1)
                    updateData.append(",");
                
                updateData.append("\n    ");
            }
            
            updateData.append("}");
        }
        
        return updateData.toString();
    }
    
    /**
     * Unlike serializeParameters, this has no null check, so parameters must not be null. An empty
     * list returns "".
     */
    public static String serializeProcedureParameters(ParameterList parameters) {
        StringBuilder procParamData = new StringBuilder();
        
        for(int j = 0; j < parameters.size(); j++) {
            if (j != 0) {
                procParamData.append(",\n");
            }

            procParamData.append(serializeProcedureParameter(parameters.get(j)));
        }
        
        return procParamData.toString();
    }
    
    /**
     * Applies the same '@' prefix rule as serializeParameter. It adds the direction code and
     * always quotes the value.
     */
    private static String serializeProcedureParameter(Parameter parameter) {
        String paramName = parameter.getName();
        if(!Strings.isNullOrEmpty(paramName) && !(paramName.charAt(0) == '@'))
            paramName = "@" + paramName;
        
        return Strings.format(PROCEDURE_PARAMETER_TEMPLATE, 
                new String[] { 
                    paramName,
                    DataTypeUtil.getTypeCode(parameter.getDataType()),
                    DataTypeUtil.getDirectionCode(parameter.getDirection()),
                    Strings.toText(parameter.getValue(), false) 
                }, 
                false);
    }
    
    
    
    /**
     * The name is chosen in this order: a query takes the statement's qualified name, a procedure
     * takes its own, and otherwise the raw command text is parsed.
     */
    public static SqlQualifiedName resolveName(CommandContext context) {
        
        if(context.getQuery() != null)
            return context.getStatement().getQualifiedName();
        
        if(context.getProcedure() != null)
            return context.getProcedure().getQualifiedName();
        
        SqlQualifiedName qry = null;
        
        
        try {
            qry = NameParser
                    .parse(new NameTokenizer(context.getText()));
        }
        catch(Exception e) {
            // If the text cannot be parsed, the whole text becomes the name.
            qry = new SqlQualifiedName(context.getText());
        }
        
        // Returns a new name built only from the parsed catalog, schema and name.
        return new SqlQualifiedName(qry.getCatalog(),
                qry.getSchema(), qry.getName());
        
    }
    
    /**
     * Select columns become parameters named after the column, carrying its literal value.
     * Procedure arguments are matched by position to the declared parameters of qualifiedName: a
     * literal gives its value, and a marker moves the caller's parameter of its name out of
     * callerParams under the declared name. More arguments than declared parameters is rejected;
     * fewer is accepted, and the remaining declared parameters are left out. Any other statement
     * type gives an empty list.
     */
    public static ParameterList extractParameters(CommandContext context, SqlQualifiedName qualifiedName,
            ConnectionSettings connectionSettings, ParameterList callerParams) throws Exception {
        ParameterList results = new ParameterList();
        
        SqlStatement statement = context.getStatement();
        if(statement instanceof SelectStatement) {
            SelectStatement selectStmt = (SelectStatement) statement;
            ExpressionList columnList = selectStmt.getColumns();
            for(int i = 0; i < columnList.size(); i++) {
                SelectColumn column = (SelectColumn) columnList.get(i);
                results.add(new Parameter(column.getName(), column.getExpression().getLiteral().getValue()));
            }
        }        
        else if(statement instanceof ProcedureCall) {
            ProcedureCall procCall = (ProcedureCall) statement;
            ExpressionList args = procCall.getArguments();
            if(args.size() > 0) {
                // The declared parameters are fetched only when the call has arguments. A call
                // without arguments gives an empty list.
                ProcedureParameterInfo[] procs = connectionSettings.getProcedureParameters(qualifiedName.getCatalog(),
                        qualifiedName.getSchema(), qualifiedName.getName());
                
                // For example, three arguments against two declared parameters throws, while one
                // argument against two declared parameters continues.
                if(procs.length < args.size())
                    throw new ConnectorException("Procedure",
                            "The inline parameters are invalid, there shouldn't be more than "
                                    + procs.length + " parameters." + qualifiedName.getDisplayName());
                
                for(int i = 0; i < args.size(); i++) {
                    ProcedureArgument arg = (ProcedureArgument) args.get(i);
                    ProcedureParameterInfo procarg = procs[i];
                    
                    // Argument i is paired with declared parameter i. An argument that is neither
                    // a literal nor a parameter marker adds nothing.
                    if (arg.getLiteral() != null)
                        results.add(new Parameter(procarg.getName(), arg.getLiteral().getValue()));
                    else if (arg.getType() == ValueType.PARAMETER)
                        for (Parameter p : callerParams.toArray(new Parameter[0]))
                            if (p.getName().equalsIgnoreCase(arg.getValue()) && callerParams.remove(p))
                                results.add(new Parameter(procarg.getName(), p.getDataType(), p.getValue(), p.getDirection()));
                }
            }
        }
        return results;
    }
    
    /**
     * An explicit URL setting always wins. Otherwise the server version picks the URL, for example
     * "dev" gives DEV_API_URL, while an empty or unknown version such as "qa" gives PROD_API_URL.
     */
    public static String getBaseUrl(ServerConfig serverConfig) {
        String serverUrl = serverConfig.getProperty(URL_PROPERTY);
        
        if(Strings.isNullOrEmpty(serverUrl)) {
            String serverVersion = serverConfig.getProperty(SERVER_VERSION_PROPERTY);
            
            if(Strings.isNullOrEmpty(serverVersion))
                serverUrl = PROD_API_URL;
            else if(Strings.equalsIgnoreCase(LOCAL_ENV, serverVersion))
                serverUrl = LOCAL_API_URL;
            else if(Strings.equalsIgnoreCase(DEV_ENV, serverVersion))
                serverUrl = DEV_API_URL;
            else if(Strings.equalsIgnoreCase(STAGE_ENV, serverVersion))
                serverUrl = STAGING_API_URL;
            else if(Strings.equalsIgnoreCase(PROD_ENV, serverVersion))
                serverUrl = PROD_API_URL;
            else 
                serverUrl = PROD_API_URL;
        }
        
        return serverUrl;
    }
    
    /**
     * LOCAL and DEV return the same value. STAGE has its own, and PROD, empty or unknown versions
     * get the production value.
     */
    public static String getShortEncoded(String serverVersion) {
        String encoded = "";
        
        if(Strings.isNullOrEmpty(serverVersion))
            encoded = PROD_SHORT_ENCODED;
        else if(Strings.equalsIgnoreCase(STAGE_ENV, serverVersion))
            encoded = STAGE_SHORT_ENCODED;
        else if(Strings.equalsIgnoreCase(LOCAL_ENV, serverVersion))
            encoded = LOCAL_DEV_SHORT_ENCODED;
        else if(Strings.equalsIgnoreCase(DEV_ENV, serverVersion))
            encoded = LOCAL_DEV_SHORT_ENCODED;
        else if(Strings.equalsIgnoreCase(PROD_ENV, serverVersion))
            encoded = PROD_SHORT_ENCODED;
        else 
            encoded = PROD_SHORT_ENCODED;
        
        return encoded;
    }
    
    /**
     * Uses the same version mapping as getShortEncoded, applied to the long constants.
     */
    public static String getLongEncoded(String serverVersion) {
        String encoded = "";
        
        if(Strings.isNullOrEmpty(serverVersion))
            encoded = PROD_LONG_ENCODED;
        else if(Strings.equalsIgnoreCase(STAGE_ENV, serverVersion))
            encoded = STAGE_LONG_ENCODED;
        else if(Strings.equalsIgnoreCase(LOCAL_ENV, serverVersion))
            encoded = LOCAL_DEV_LONG_ENCODED;
        else if(Strings.equalsIgnoreCase(DEV_ENV, serverVersion))
            encoded = LOCAL_DEV_LONG_ENCODED;
        else if(Strings.equalsIgnoreCase(PROD_ENV, serverVersion))
            encoded = PROD_LONG_ENCODED;
        else 
            encoded = PROD_LONG_ENCODED;
        
        return encoded;
    }
    
    /**
     * Uses the same mapping: STAGE gets the staging endpoint, LOCAL and DEV share the DEV
     * endpoint, and anything else gets the production one.
     */
    public static String getAuthorizeUrl(String serverVersion) {
        String authEndpoint = "";
        
        if(Strings.isNullOrEmpty(serverVersion))
            authEndpoint = PROD_AUTHORIZE_ENDPOINT;
        else if(Strings.equalsIgnoreCase(STAGE_ENV, serverVersion))
            authEndpoint = STAGING_AUTHORIZE_ENDPOINT;
        else if(Strings.equalsIgnoreCase(LOCAL_ENV, serverVersion))
            authEndpoint = DEV_AUTHORIZE_ENDPOINT;
        else if(Strings.equalsIgnoreCase(DEV_ENV, serverVersion))
            authEndpoint = DEV_AUTHORIZE_ENDPOINT;
        else if(Strings.equalsIgnoreCase(PROD_ENV, serverVersion))
            authEndpoint = PROD_AUTHORIZE_ENDPOINT;
        else 
            authEndpoint = PROD_AUTHORIZE_ENDPOINT;
        
        return authEndpoint;
    }
    
    /**
     * Mirrors getAuthorizeUrl for the token endpoint, so the two always resolve to the same
     * environment for a given version.
     */
    public static String getTokenUrl(String serverVersion) {
       String tokenEndpoint = "";
        
        if(Strings.isNullOrEmpty(serverVersion))
            tokenEndpoint = PROD_TOKEN_ENDPOINT;
        else if(Strings.equalsIgnoreCase(STAGE_ENV, serverVersion))
            tokenEndpoint = STAGING_TOKEN_ENDPOINT;
        else if(Strings.equalsIgnoreCase(LOCAL_ENV, serverVersion))
            tokenEndpoint = DEV_TOKEN_ENDPOINT;
        else if(Strings.equalsIgnoreCase(DEV_ENV, serverVersion))
            tokenEndpoint = DEV_TOKEN_ENDPOINT;
        else if(Strings.equalsIgnoreCase(PROD_ENV, serverVersion))
            tokenEndpoint = PROD_TOKEN_ENDPOINT;
        else 
            tokenEndpoint = PROD_TOKEN_ENDPOINT;
        
        return tokenEndpoint;
    }
}
