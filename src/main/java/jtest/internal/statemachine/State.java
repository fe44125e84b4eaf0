package jtest.internal.statemachine;

import java.util.HashMap;
import java.util.Map;

/**
 * A state of a state machine, holding the transitions that leave it.
 */
public class State {

private final String _name;

/**
 * Transitions keyed by their input; the null key holds the fallback row.
 */
private final Map _transitions = new HashMap();

/**
 * Creates a state without transitions.
 * @param name the name of the state
 */
public State(String name) {
  _name = name;
}

/**
 * Adds a transition leaving this state. The first transition added for an input is the one taken.
 * @param transition the transition to add
 */
public void addTransition(Transition transition) {
  if (!_transitions.containsKey(transition._input)) {
    _transitions.put(transition._input, transition);
  }
}

/**
 * Takes the transition for the input, or else the fallback transition, and runs its action.
 * @param input the next input character
 * @return the new state, or null if no transition of this state accepts the input
 */
public State processInput(char input) {
  Transition transition = (Transition)_transitions.get(String.valueOf(input));
  if (transition == null) {
    transition = (Transition)_transitions.get(null);
  }
  if (transition == null) {
    return null;
  }
  transition._action.performAction(input, this, transition._newState);
  return transition._newState;
}

public String toString() {
  return _name;
}

}
