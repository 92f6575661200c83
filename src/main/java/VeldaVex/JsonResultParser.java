package VeldaVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Streaming listener that walks a results or error document with a stack of states. It hands each
 * schema object, row and affected-row count to the consumer, tagged with the index of the result
 * it belongs to.
 */
class JsonResultParser implements JsonParserListener {
	private EventJsonParser parser;

	private ResultConsumer consumer;
	
	private IntStack stateStack; 
	//L1: json with its nested objects
	//L2: results(top array) with its nested possible multiple objects
	//L3: single result entry object(items in results array) with its nested objects and arrays
	//L4: schema objects array and rows array in each single result entry
	//L5: schema object and rows object(array)
	//can be expanded to level as required(eg. for deeper level json structure)
	/** result parsing context, in case the data to be parsed cannot finished at a time*/
	private int itemCount;   //number of results
	private List<String> rowValues;  //values of one single row
	private Hashtable<String, String> fieldValues; //name-value pair of one single 'schema' object
	private String currentValue; //the value for current name/value pair
	private String affectedRows; //number of rows affected for current result	
	
	//error handling
	private String errorCode;
	private String errorMessage;
	
	/**
	 * State values are grouped per level at 16, 32, 48, 64 and 80. They must stay distinct, since
	 * the stack and the switches compare them by value. ST_ROOT is never pushed; an empty stack
	 * stands for it.
	 */
	private static final int ST_ROOT = 0;
	
	private static final int L1_JSON = 16;
	private static final int L1_JSON_OPEN = L1_JSON+1;
	private static final int L1_JSON_CLOSE = L1_JSON+2;
	private static final int L1_ERROR = L1_JSON+3;
	
	private static final int L2_RESULTS = 32;
	private static final int L2_RESULTS_OPEN = L2_RESULTS +1;
	private static final int L2_RESULTS_CLOSE = L2_RESULTS +2;
	
	private static final int L3_RESULT_ITEM = 48;  //one item in result array, {}, holding affectedRows, or one 'schema'[] item and one 'rows'[] item
	private static final int L3_ERROR_CODE = L3_RESULT_ITEM + 1;
	private static final int L3_ERROR_MESSAGE =L3_RESULT_ITEM + 2;
	
	private static final int L4_AFFECTED_ROWS = 64;  //affected row for DML result
	private static final int L4_SCHEMAS = 65;  //schemas array []
	private static final int L4_ROWS = 66;     //rows array [[]],
	
	private static final int L4_SCHEMAS_OPEN = 67;
	private static final int L4_SCHEMAS_CLOSE = 68;
	
	private static final int L4_ROWS_OPEN = 69;
	private static final int L4_ROWS_CLOSE = 70;
	
	private static final int L5_SCHEMA_ITEM = 80;
	private static final int L5_ROWS_ITEM = 81;
	
	public JsonResultParser(final ResultConsumer consumer) {
		this.consumer = consumer;
    	parser = new DefaultEventJsonParser();	    	
    	stateStack = new IntStack();
		rowValues = new ArrayList<String>();	//column values in current row	
		fieldValues = new Hashtable<String, String>();   //name-value pairs of the current schema item
    	//put 'this' as a listener so it will listen to the events
    	parser.addListener(this);
		//do not cache data as they are one time used
    	parser.setRetainData(false);
        // The bracket-event setting below is required, because the state machine only advances on
        // "{" and "[" tokens and their closing counterparts.
        parser.setConfig("CacheContent=false");
        //fire events on bracket tokens
        parser.setConfig("FireEventsOnBrackets=true");
	}
	
	/**
	 * May be called with successive chunks. The stack and fields carry over between calls, so a
	 * row or schema object split across chunks continues.
	 */
	public void parse(char buf[], int offset, int length) {
    	parser.input(buf, offset, length);
    	parser.parse();
	}
	
	public void finish() {
		parser.flush();
	}	

	@Override
	public void handleValue (String data) {			
		int curState = stateStack.peek();
		if (curState == L3_ERROR_CODE) {
			errorCode = Strings.unquote(data,true);
		} else if (curState == L3_ERROR_MESSAGE) {
			errorMessage = Strings.unquote(data, true);
		} else if (curState == L4_AFFECTED_ROWS) {
			currentValue = Strings.unquote(data,true);
		} else if (curState == L5_SCHEMA_ITEM) {
			currentValue = Strings.unquote(data,true);
		} else if (curState == L5_ROWS_ITEM) {
			String value = Strings.unquote(data,true);
			// After unquoting, a row value spelled null in any case is passed on as Java null.
			rowValues.add(value.equalsIgnoreCase("null") ? null : value);
		}
	}

	@Override
	public void onOpenToken(String name) {			
		int curState = stateStack.isEmpty()? ST_ROOT : stateStack.peek();  
		int newState = processOpen(curState, name);
		// Unexpected tokens push nothing and the current state stays.
		if (curState != newState){
			stateStack.push(newState);
		}
	}
	
	@Override
	public void onCloseToken(String varname)  {			
		int curState = stateStack.isEmpty() ? ST_ROOT: stateStack.peek();			
		int newState = processClose(curState, varname);
		// Flushing is keyed on the state reached after the close. A schema object is reported when
		// its "}" returns to L4_SCHEMAS_OPEN, and a row when its "]" returns to L4_ROWS_OPEN. It
		// runs before the pop, and also when the state did not change.
		flushState(newState);
		if (newState != curState) {
			stateStack.pop();
		}
	}
	
	//pass the data collected for the given state to the consumer
	public void flushState(int state){
		if (state == L3_RESULT_ITEM) {
			// Only results that carried an affectedRows value are reported, each once.
			if (!Strings.isNullOrEmpty(affectedRows)) {
				consumer.onAffectedRows(itemCount, affectedRows);
				affectedRows = null;
			}
		} else if (state == L4_SCHEMAS_OPEN) {
			// The same map and list are passed each time and cleared right after, so a consumer
			// must copy anything it keeps.
			consumer.onSchemaItem(itemCount, fieldValues);
			fieldValues.clear();
		}else if (state == L4_ROWS_OPEN) {
			consumer.onRow(itemCount, rowValues);
			rowValues.clear();
		}
	}
	
	/**
	 * track the movement of states and return new state to indicate the accepted state after given state processing.
	 */
	private int processOpen(final int curState, final String varname){	
		int newState = curState;
		switch(curState) {
		case ST_ROOT:
			if (Strings.areEqual(varname, "json")) {
				newState = L1_JSON;
			}
			break;
		case L1_JSON:
			if (Strings.areEqual(varname, "{")) {
				newState = L1_JSON_OPEN;
			}
			break;
		case L1_JSON_OPEN:
			if (Strings.areEqual(varname, "results")){
				newState = L2_RESULTS;
			} else if (Strings.areEqual(varname, "error")) {
				newState = L1_ERROR;
			} 
			break;
		case L1_ERROR:
			if (Strings.areEqual(varname, "code")){
				newState = L3_ERROR_CODE;
			} else if (Strings.areEqual(varname, "message")) {
				newState = L3_ERROR_MESSAGE;
			} 
			break;
		case L2_RESULTS: 
			if (Strings.areEqual(varname, "[")) {
				newState = L2_RESULTS_OPEN;
			}
			break;
		case L2_RESULTS_OPEN:
			if (Strings.areEqual(varname, "{")) {
				newState = L3_RESULT_ITEM;
			}
			break;
		case L3_RESULT_ITEM:	
			if (Strings.areEqual(varname, "affectedRows")) {
				newState = L4_AFFECTED_ROWS;  //this is special case, the nested open/close of the value will not create a new state so it will not increase the stack.
			} else if (Strings.areEqual(varname, "schema")) {
				newState = L4_SCHEMAS;
			} else if (Strings.areEqual(varname, "rows")) {
				newState = L4_ROWS;				 
			} 
			break;
		case L4_SCHEMAS:
			if (Strings.areEqual(varname, "[")) {
				newState = L4_SCHEMAS_OPEN;
			}
			break;
		case L4_ROWS:
			if (Strings.areEqual(varname, "[")) {
				newState = L4_ROWS_OPEN;
			}
			break;
		case L4_SCHEMAS_OPEN:
			if (Strings.areEqual(varname, "{")) {
				newState = L5_SCHEMA_ITEM;
			}
			break;
		case L4_ROWS_OPEN:
			if (Strings.areEqual(varname, "[")) {
				newState = L5_ROWS_ITEM;
			}
			break;
		default:			
		}
		return newState;
	}
	
	//process events of closing json elements
	private int processClose( final int curState, final String varname){
		int newState = curState;
		switch(curState) {
		case ST_ROOT:
			break;
		case L1_JSON:
			if (Strings.areEqual(varname, "json")) {
				newState = ST_ROOT;
			}
			break;
		case L1_JSON_OPEN:
			if (Strings.areEqual(varname, "}")) {
				newState = L1_JSON; 
			}
			break;
		case L1_ERROR:
			// Reported when the error object closes, with whatever code and message were read
			// inside it.
			if (Strings.areEqual(varname, "error")) {
				newState = L1_JSON_OPEN;
				//report the error to the consumer
				consumer.onError(new ConnectorException(errorCode, errorMessage));
			} 
			break;
		case L2_RESULTS: 
			if (Strings.areEqual(varname, "results")) {
				newState = L1_JSON_OPEN;
			}
			break;
		case L2_RESULTS_OPEN:
			if (Strings.areEqual(varname, "]")) {
				newState = L2_RESULTS;
			}
			break;
		case L3_RESULT_ITEM:	
			if (Strings.areEqual(varname, "}")) {  
				newState = L2_RESULTS_OPEN;
				// itemCount is the zero-based index of the result being parsed. It moves on only
				// when that result's object closes.
				itemCount++;
			}
			break;
		case L3_ERROR_CODE:
		case L3_ERROR_MESSAGE:
			// Any close inside an error field returns to the error object.
			newState = L1_ERROR;
			break;
		case L4_AFFECTED_ROWS:
			// The first close after affectedRows leaves this state, whatever its name, and keeps
			// the last value seen.
			affectedRows = currentValue;
			newState = L3_RESULT_ITEM;
			break;
		case L4_SCHEMAS:
			if (Strings.areEqual(varname, "schema")) {
				newState = L3_RESULT_ITEM;
			}
			break;
		case L4_ROWS:
			if (Strings.areEqual(varname, "rows")) {
				newState = L3_RESULT_ITEM;
			}
			break;
		case L4_SCHEMAS_OPEN:
			if (Strings.areEqual(varname,  "]")) {
				newState = L4_SCHEMAS;
			}
			break;
		case L4_ROWS_OPEN:
			if (Strings.areEqual(varname, "]")) {
				newState = L4_ROWS;
			}
			break;
		case L5_SCHEMA_ITEM:
			if (Strings.areEqual(varname, "}")) {
				newState = L4_SCHEMAS_OPEN;
			} else {
				// Each named close stores the last scalar value under that name; a repeated name
				// overwrites the earlier one.
				fieldValues.put(varname, currentValue);
			}
			break;
		case L5_ROWS_ITEM:
			if (Strings.areEqual(varname, "]")) {
				newState = L4_ROWS_OPEN;
			}
			break;
		default:			
		}
		return newState;
	}
	
	/**
	 * process events for arrays, not used.
	 */
	@Override
	public void onArrayStart(final String varname) {		  
	}
	
	@Override
	public void onDocumentStart() {		
	}

	@Override
	public void onStateEvent(int stateId, String varname) {
	}

	@Override
	public void onArrayEnd(final String varname) {
	}

	@Override
	public void onDocumentEnd() {
	}
	
	/**
	 * Text names for states, for diagnostics. Unknown values map to "DEFAULT".
	 */
	private static String stateName(final int state ) {
		String text = "DEFAULT";
		switch (state) { 
		case ST_ROOT:
			text = "ST_ROOT";
			break;
		case L1_JSON:
			text = "L1_JSON";
			break;
		case L1_JSON_OPEN:
			text = "L1_JSON_OPEN";
			break;
		case L1_JSON_CLOSE:
			text = "L1_JSON_CLOSE";
			break;
		case L2_RESULTS:
			text = "L2_RESULTS";
			break;
		case L2_RESULTS_OPEN:
			text = "L2_RESULTS_OPEN";
			break;
		case L2_RESULTS_CLOSE:
			text = "L2_RESULTS_CLOSE";
			break;
		case L3_RESULT_ITEM:
			text = "L3_RESULT_ITEM";
			break;
		case L4_AFFECTED_ROWS:
			text = "L4_AFFECTED_ROWS";
			break;
		case L4_SCHEMAS:
			text = "L4_SCHEMAS";
			break;
		case L4_ROWS:
			text = "L4_ROWS";
			break;
		case L4_SCHEMAS_OPEN:
			text = "L4_SCHEMAS_OPEN";
			break;
		case L4_SCHEMAS_CLOSE:
			text = "L4_SCHEMAS_CLOSE";
			break;
		case L4_ROWS_OPEN:
			text = "L4_ROWS_OPEN";
			break;
		case L4_ROWS_CLOSE:
			text = "L4_ROWS_CLOSE";
			break;
		case L5_SCHEMA_ITEM:
			text = "L5_SCHEMA_ITEM";
			break;
		case L5_ROWS_ITEM:
			text = "L5_ROWS_ITEM";
			break;
		default:
		}
		return text;
	}
}
