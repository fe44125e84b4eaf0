package jtest;

/**
 * Declares no members; only its implicit no-argument constructor exists.
 */
public class NoStubGenerated
{
} // end class NoStubGenerated
