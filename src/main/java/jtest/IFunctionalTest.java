package jtest;

/** This interface is implemented when specifying Functional Requirements
 */
public interface IFunctionalTest
{
    // ------------------------------------------------------------------------
    // METHODS DECLARATIONS
    // ------------------------------------------------------------------------
    /** Defines maintenance problem reports verified by a functional test */
    public abstract String[] getPRs();

    /** Defines functional requirements verified by a functional test */
    public abstract String[] getFRs();

    /** Defines requirement verified by a functional test */
    public abstract String[] getReqs();

    /** Defines task verified by a functional test */
    public abstract String[] getTasks();

} // end interface IFunctionalTest
