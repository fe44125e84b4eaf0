package jtest.internal.csv;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import jtest.internal.statemachine.ISMAction;
import jtest.internal.statemachine.State;
import jtest.internal.statemachine.Transition;

/**
* State machine for processing CSV files.
*/
public class CSVStateMachine implements ISMAction {

private static final String LINEFEED = "\n";

private static final String RETURN = "\r";

private static final String SPACE = " ";

/**
 * A null input marks each state's fallback row in the table built in process().
 */
private static final String OTHER = null;

private static final int ACTION_CONSUME = 1;

private static final int ACTION_BUFFER = 2;

private static final int ACTION_ISSUE_FIELD = 3;

private static final int ACTION_ISSUE_RECORD = 4;

private static final int ACTION_COLLECT_WHITESPACE = 5;

private static final int ACTION_ADD_WHITESPACE_TO_BUFFER = 6;

private static final int TRANSITION_CURRENT_STATE = 0;

private static final int TRANSITION_INPUT = 1;

private static final int TRANSITION_ACTION = 2;

private static final int TRANSITION_NEW_STATE = 3;

private int _action;

/**
 * These static buffers are shared by every instance and are only valid inside process()'s
 * synchronized block.
 */
private static List fields;

private static List records;

private static StringBuffer buffered;

private static StringBuffer collectedWS;

private CSVStateMachine(int action) { _action = action; }

/**
 * Processes CSV information from a Reader object.
 * Each call to this method is synchronized on the class object.
 * @param reader the reader with the CSV text
 * @param separator the character which separates fields
 * @param quote the character which is used as a quote
 * @return an array containing all String arrays representing each record of the CSV
 */
public static
String[][]
process(
  Reader reader,
  char separator,
  char quote
) throws IOException {
    // Every call resets the shared buffers, so calls must not overlap; holding this lock
    // serializes them.
    synchronized ( CSVStateMachine.class ) {
      fields = new ArrayList();
      records = new ArrayList();
      buffered = new StringBuffer();
      collectedWS = new StringBuffer();

      //create States and Actions
      ISMAction consume = new CSVStateMachine(ACTION_CONSUME);
      ISMAction buffer = new CSVStateMachine(ACTION_BUFFER);
      ISMAction issueField = new CSVStateMachine(ACTION_ISSUE_FIELD);
      ISMAction issueRecord = new CSVStateMachine(ACTION_ISSUE_RECORD);
      ISMAction collectWhitespace = new CSVStateMachine(ACTION_COLLECT_WHITESPACE);
      ISMAction addWhitespaceToBuffer = new CSVStateMachine(ACTION_ADD_WHITESPACE_TO_BUFFER);
      final State neutral = new State("neutral");
      final State quoted = new State("quoted");
      final State possibleEndQuote = new State("possibleEndQuote");
      final State field = new State("field");
      final State possibleTrailingWS = new State("possibleTrailingWS");

      // Table rules: leading spaces and CR are skipped, and a quote only opens a field at its
      // start. Inside quotes, "" yields one quote, so "a""b" gives a"b. Trailing spaces are
      // dropped before a separator or newline but kept before more text, so "a b ,c" gives "a b".
      final String QUOTE_CHARACTER = String.valueOf(quote);
      final String SEPARATOR_CHARACTER = String.valueOf(separator);

      //create State Machine
      final Object[][] STATE_MACHINE = {
        {neutral,             QUOTE_CHARACTER,  consume,              quoted},
        {neutral,             SEPARATOR_CHARACTER,  issueField,       neutral},
        {neutral,             LINEFEED,         issueRecord,          neutral},
        {neutral,             RETURN,           consume,              neutral},
        {neutral,             SPACE,            consume,              neutral},
        {neutral,             OTHER,            buffer,               field},

        {quoted,              QUOTE_CHARACTER,  consume,              possibleEndQuote},
        {quoted,              OTHER,            buffer,               quoted},

        {possibleEndQuote,    QUOTE_CHARACTER,  buffer,               quoted},
        {possibleEndQuote,    SEPARATOR_CHARACTER,  issueField,       neutral},
        {possibleEndQuote,    LINEFEED,         issueRecord,          neutral},
        {possibleEndQuote,    RETURN,           consume,              possibleEndQuote},
        {possibleEndQuote,    SPACE,            collectWhitespace,    possibleTrailingWS},
        {possibleEndQuote,    OTHER,            buffer,               field},

        {field,               SEPARATOR_CHARACTER,  issueField,       neutral},
        {field,               SPACE,            collectWhitespace,    possibleTrailingWS},
        {field,               LINEFEED,         issueRecord,          neutral},
        {field,               RETURN,           consume,              field},
        {field,               OTHER,            buffer,               field},

        {possibleTrailingWS,  SEPARATOR_CHARACTER,  issueField,       neutral},
        {possibleTrailingWS,  SPACE,            collectWhitespace,    possibleTrailingWS},
        {possibleTrailingWS,  LINEFEED,         issueRecord,          neutral},
        {possibleTrailingWS,  RETURN,           consume,              possibleTrailingWS},
        {possibleTrailingWS,  OTHER,            addWhitespaceToBuffer,field},
      };

      //add transitions to States
      for ( int i = 0, numberOfTransitions = STATE_MACHINE.length; i < numberOfTransitions; i++ ) {
        State currentState = (State)STATE_MACHINE[i][TRANSITION_CURRENT_STATE];
        String input       = (String)STATE_MACHINE[i][TRANSITION_INPUT];
        ISMAction ac       = (ISMAction)STATE_MACHINE[i][TRANSITION_ACTION];
        State newState     = (State)STATE_MACHINE[i][TRANSITION_NEW_STATE];
        currentState.addTransition(new Transition(input, ac, newState));
      }

      State state = neutral;
      int input = -1;
      while ( ( (input = reader.read()) != -1 ) && (state != null) ) {
        state = state.processInput((char)input);
      }
      // Flushes a final record that lacks a newline: "x,y" at end of input still yields
      // [["x","y"]], and "x," yields [["x",""]]. Empty input yields an empty array.
      if ( !state.equals(neutral) || !fields.isEmpty() ) {
        /*
        The state isn't the initial state, or fields are pending, meaning a record is incomplete.
        Process a LINEFEED to make sure the last record is issued.
        */
        state.processInput('\n');
      }
      //translate records to array of String[]
      for ( int i = 0, numberOfRecords = records.size(); i < numberOfRecords; i++ ) {
        // Each record List is replaced in place by its String[] form before the outer conversion.
        List list = (List)records.get(i);
        String[] strings = (String[])list.toArray(new String[list.size()]);
        records.set(i, strings);
      }
      return (String[][])records.toArray(new String[records.size()][]);
    }
}

public void 
performAction(
  char input,
  State oldState,
  State newState
) {
  //results are collected in the static fields; process() serializes all callers
  switch( _action ) {
    case ACTION_CONSUME:
      break;
    case ACTION_BUFFER:
      buffered.append(input);
      break;
    case ACTION_ISSUE_FIELD:
      addField();
      break;
    case ACTION_ISSUE_RECORD:
      addField();
      // A copy is stored because fields is cleared right after. The cast holds because fields is
      // always created as an ArrayList.
      records.add(((ArrayList)fields).clone());
      fields.clear();
      break;
    case ACTION_COLLECT_WHITESPACE:
      // Spaces are held aside rather than buffered, so they can be dropped if a separator or
      // newline follows.
      collectedWS.append(input);
      break;
    case ACTION_ADD_WHITESPACE_TO_BUFFER:
      buffered.append(collectedWS.toString());
      buffered.append(input);
      collectedWS.setLength(0);
      break;
    default:
      // Unreachable with the six codes used, since the constructor is private.
      throw new UnsupportedOperationException(String.valueOf(_action));
  }
}

private static void addField() {
  // Clearing collectedWS here is what discards trailing spaces pending before a separator or
  // newline.
  fields.add(buffered.toString());
  buffered.setLength(0);
  collectedWS.setLength(0);
}

}
