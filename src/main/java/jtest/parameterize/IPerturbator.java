package jtest.parameterize;

/**
 * A Perturbator can perform perturbation on specified value and return an Object array
 * with perturbated object(s) as elements.
 */
public interface IPerturbator
{
  /**
   * Perturbates on specified value.
   * 
   * @param source - object on which the perturbation will be launched.
   * @return an array with perturbated objects as elements.
   */
  Object [] perturb( Object source );
}
