package jtest;

/**
* Thrown when a test case runs out of time.
*/
public class TestCaseTimeout extends ThreadDeath {

private static final int _S_MILLIS_PER_SECOND = 1000;

private long _timeout_ms;

  TestCaseTimeout(long timeout_ms) {
    _timeout_ms = timeout_ms;
  }

  public String getMessage() {
    StringBuffer result = new StringBuffer();
    // Integer division truncates: 2500 ms reports "2 seconds elapsed" and 999 ms reports "0
    // seconds elapsed".
    result.append(_timeout_ms / _S_MILLIS_PER_SECOND);
    result.append(" seconds elapsed");
    return result.toString();
  }
}
