package jtest.internal.statemachine;

/**
 * An action run by a {@link Transition} when its state machine takes it.
 */
public interface ISMAction {

/**
 * Performs the action for one input character.
 * @param input the character that caused the transition
 * @param oldState the state the machine leaves
 * @param newState the state the machine enters
 */
public void performAction(char input, State oldState, State newState);

}
