package jtest.parameterize;

import java.util.Arrays;

import junit.framework.TestSuite;

/**
 * A collection of <tt>ParameterizedTestCase</tt>s.
 * <p>
 * A <tt>ParameterizedTestSuite</tt> is a convenience class for testing the
 * combination input and output. Normally, you don't want to work with this
 * class directly, but instead pass this as a {@link junit.framework.Test} back to the
 * <tt>junit</tt> framework.
 */
public class ParameterizedTestSuite extends TestSuite {

	/**
	 * Construct testCase instances from the parameterized test and input
	 * generator.
	 */
	public ParameterizedTestSuite(Class testClass, String methodName, IInputGenerator generator, int numberOfOutcomeValues) throws Exception {
		this(testClass, methodName, generator, numberOfOutcomeValues, false);
	}

	/**
	 * Construct testCase instances from the parameterized test and input
	 * generator.
	 */
	public ParameterizedTestSuite(Class testClass, String methodName, IInputGenerator generator, int numberOfOutcomeValues,
			boolean suppressFailures) throws Exception {
		super(methodName);

		IInputGeneratorWithSuppression suppression = null;
		IInputGeneratorWithVerification verification = null;
		// Generators implementing the optional interfaces override the constructor flags.
		// Suppression then comes from the generator instead of suppressFailures, and a test is
		// flagged unverified when the generator reports its outcome as not verified.
		boolean inputGeneratorWithSuppression = generator instanceof IInputGeneratorWithSuppression;
		if (inputGeneratorWithSuppression) {
			suppression = (IInputGeneratorWithSuppression) generator;
		}
		boolean inputGeneratorWithVerification = generator instanceof IInputGeneratorWithVerification;
		if (inputGeneratorWithVerification) {
			verification = (IInputGeneratorWithVerification) generator;
		}
		boolean sourceInformation = generator instanceof IInputGeneratorWithSourceInformation;
		boolean inputGeneratorWithFeedback = generator instanceof IInputGeneratorWithFeedback;

		while (generator.hasMoreInputs()) {
			Object[] input = generator.nextInput();
			IInputFeedback feedback = null;
			String additionalInformation = null;

			// Feedback and source description are requested right after nextInput, so they
			// describe the input just drawn.
			if (inputGeneratorWithFeedback) {
				feedback = ((IInputGeneratorWithFeedback) generator).getInputFeedbackObject();
			}
			if (sourceInformation) {
				IInputGeneratorWithSourceInformation sourceInformationGenerator = (IInputGeneratorWithSourceInformation) generator;
				additionalInformation = sourceInformationGenerator.getAdditionalSourceDescription();
			}

			this.addTest(new ParameterizedTestCase(testClass, methodName, input, numberOfOutcomeValues, inputGeneratorWithSuppression ? suppression
					.suppressAssertionFailures() : suppressFailures, inputGeneratorWithVerification ? !verification.outcomeIsVerified() : false,
					feedback, additionalInformation));
		}
	}

	/**
	 * Construct testCase instances from the parameterized test and input/output
	 * generator.
	 */
	public ParameterizedTestSuite(Class testClass, String methodName, Object[] input, Object[] expected) throws Exception {
		this(testClass, methodName, input, expected, false);
	}

	/**
	 * Construct testCase instances from the parameterized test and input/output
	 * generator.
	 */
	public ParameterizedTestSuite(Class testClass, String methodName, Object[] originalInput, Object[] expected, boolean suppressFailures)
			throws Exception {
		// By default no parameter is excluded from perturbation.
		this(testClass, methodName, originalInput, expected, new boolean[originalInput.length], suppressFailures);
	}

	/**
	 * Construct testCase instances from the parameterized test and input/output
	 * generator.
	 */
	public ParameterizedTestSuite(Class testClass, String methodName, Object[] originalInput, Object[] expected,
			boolean[] excludedFromPerturbation, boolean suppressFailures) throws Exception {
		super(methodName);

		IInputGenerator generator = new SimplePerturbationInputGenerator(originalInput, excludedFromPerturbation);
		int inputLength = originalInput.length;
		int expectedLength = expected.length;
		int totalLength = inputLength + expectedLength;

		while (generator.hasMoreInputs()) {
			Object[] input = generator.nextInput();
			// Each test gets the perturbed inputs followed by the same expected values. For
			// example, 2 inputs and 1 expected value give a 3-element array with outcomeLength 1.
			Object[] arguments = new Object[totalLength];
			System.arraycopy(input, 0, arguments, 0, inputLength);
			System.arraycopy(expected, 0, arguments, inputLength, expectedLength);

			// Suppression never applies to the unperturbed original input, so a failure on it
			// still fails the test. Only perturbed inputs can have their failures captured.
			this.addTest(new ParameterizedTestCase(testClass, methodName, arguments, expectedLength, suppressFailures
					&& !Arrays.equals(input, originalInput)));
		}
	}
}
