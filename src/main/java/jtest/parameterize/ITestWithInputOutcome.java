package jtest.parameterize;

import junit.framework.Test;

/**
 * A user-written test having this interface implemented provides methods via 
 * JTest so that a GUI may display an explanation of how this test was generated.
 *
 */
public interface ITestWithInputOutcome extends Test
{
  /**
   * A Jtest-provided means for a GUI to obtain explanatory information of
   * how this test was generated.
   * @return a natural-language description explaining the input (parameters)
   */
  public String[] getAdditionalInputDescription();

  /**
   * A Jtest-provided means for a GUI to obtain explanatory information of
   * how this test was generated.
   * @return a natural-language description explaining the expected outcome
   */
  public String[] getAdditionalOutputDescription();

  /**
   * A Jtest-provided means for a GUI to obtain explanatory information of
   * how this test was generated.
   * @return a natural-language description explaining the source of the test
   */
  public String getAdditionalSourceDescription();
}
