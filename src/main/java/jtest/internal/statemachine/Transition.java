package jtest.internal.statemachine;

/**
 * One row of a state's transition table: on its input, run the action and move to the new state.
 */
public class Transition {

/**
 * The one-character input this row answers, or null for the state's fallback row.
 */
final String _input;

final ISMAction _action;

final State _newState;

/**
 * Creates a transition.
 * @param input the input text of one character, or null to match any input that no other row of
 * the state matches
 * @param action the action to perform when the transition is taken
 * @param newState the state entered when the transition is taken
 */
public Transition(String input, ISMAction action, State newState) {
  _input = input;
  _action = action;
  _newState = newState;
}

}
