package jtest;

/**
 * Declares no members; only its implicit no-argument constructor exists.
 */
public class CallOriginalMethod
{
} // end class CallOriginalMethod
