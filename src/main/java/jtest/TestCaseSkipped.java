package jtest;

/**
* Thrown when a test case is skipped.
*/
public class TestCaseSkipped extends RuntimeException {}
