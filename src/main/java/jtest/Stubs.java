package jtest;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import jtest.internal.stubs.JUnitStubs;

public abstract class Stubs {

/**
* Returns a stub object of the class given.
* Array and primitive types are not supported.
*/
public static 
Object 
makeStubObject(Class clazz) {
  // Arrays and primitives are rejected before JT is consulted, and with different exception types,
  // so a caller catching one will not catch the other.
  if ( clazz.isArray() ) {
    throw new UnsupportedOperationException();
  }
  if ( clazz.isPrimitive() ) {
    throw new IllegalArgumentException(
      new StringBuffer("attempted to make object of primitive type: ").append(clazz.getName()).toString()
    );
  }
  Object result = JT.makeStubObject(clazz);
  //Store stub objects created for FileInputStream and FileOutputStream with JUnitStubs.
  if ( result instanceof FileInputStream || result instanceof FileOutputStream ) {
      // instanceof also matches subclasses of the two stream types, so their stubs are registered
      // too; every other result is returned without registration.
      JUnitStubs.addStubObject(result);
  }

  return result;
}



/**
* Returns true iff the method given is an instance method of the
* same class or a subtype of the class given.
*/
public static 
boolean 
isMethodOfStubbedClass(Class clazz, Method method) {
  //see if the method's declaring class is a subtype of the class given
  if ( clazz.isAssignableFrom(method.getDeclaringClass()) ) {
    return true;
  }

  //see if the method given overrides a method declared by the class given or one of its supertypes
  try {
    // getMethod finds only public methods, inherited ones included; a non-public match ends in
    // NoSuchMethodException and so returns false.
    Method superDecl = clazz.getMethod(
      method.getName()
    , method.getParameterTypes()
    );
    // Also true when the method is declared in a supertype that clazz inherits it from: getMethod
    // then resolves to that same declaration.
    return superDecl.getDeclaringClass().isAssignableFrom(method.getDeclaringClass());
  }
  catch ( NoSuchMethodException nsme ) {
    return false;
  }
}



/**
* Returns true iff the constructor given is declared by the
* same class or a subtype of the class given.
*/
public static 
boolean 
isMethodOfStubbedClass(Class clazz, Constructor method) {
  // Constructors are not inherited, so only the declaring-class subtype check applies.
  return clazz.isAssignableFrom(method.getDeclaringClass());
}



/**
* Determines if the method given matches the method defined by the
* method name and argument types given.
*/
public static 
boolean 
isStubbedMethod(Method method, String method_name, Class[] argument_types) {
  if ( !method.getName().equals(method_name) ) {
    return false;
  }
  Class[] method_arg_types = method.getParameterTypes();
  if ( method_arg_types.length != argument_types.length ) {
    return false;
  }
  for ( int i = 0; i < argument_types.length; i++ ) {
    // Types are compared by identity: int.class does not match Integer.class. argument_types must
    // not be null here; only matches() treats null as "any".
    if ( method_arg_types[i] != argument_types[i] ) {
      return false;
    }
  }
  return true;
}



/**
* Determines if the constructor given matches the constructor defined
* by the method name and argument types given.
*/
public static 
boolean 
isStubbedMethod(Constructor method, String method_name, Class[] argument_types) {
  // Constructor.getName() returns the declaring class's fully qualified name, so method_name must
  // be that name for a match.
  if ( !method.getName().equals(method_name) ) {
    return false;
  }
  Class[] method_arg_types = method.getParameterTypes();
  if ( method_arg_types.length != argument_types.length ) {
    return false;
  }
  for ( int i = 0; i < argument_types.length; i++ ) {
    if ( method_arg_types[i] != argument_types[i] ) {
      return false;
    }
  }
  return true;
}



/**
* Determines if the constructor member given matches the argument types given.
* Null argument types match any constructor.
*/
public static 
boolean 
matches(Member member, Class[] argument_types) {
  if ( !(member instanceof Constructor) ) {
    return false;
  }
  // The null wildcard is checked after the instanceof test, so a non-constructor member is still
  // rejected.
  if ( argument_types == null ) {
    return true;
  }
  Constructor constructor = (Constructor)member;
  Class[] method_arg_types = constructor.getParameterTypes();
  int num_argument_types = argument_types.length;
  if ( method_arg_types.length != num_argument_types ) {
    return false;
  }
  for ( int i = 0; i < num_argument_types; i++ ) {
    if ( method_arg_types[i] != argument_types[i] ) {
      return false;
    }
  }
  return true;
}



/**
* Determines if the method member given matches the method defined by the
* method name and argument types given.
*/
public static 
boolean 
matches(Member member, String method_name, Class[] argument_types) {
  if ( !(member instanceof Method) ) {
    return false;
  }
  Method method = (Method)member;
  if ( !method.getName().equals(method_name) ) {
    return false;
  }
  // The name must still match before null argument types accept any overload.
  if ( argument_types == null ) {
    return true;
  }
  Class[] method_arg_types = method.getParameterTypes();
  int num_argument_types = argument_types.length;
  if ( method_arg_types.length != num_argument_types ) {
    return false;
  }
  for ( int i = 0; i < num_argument_types; i++ ) {
    if ( method_arg_types[i] != argument_types[i] ) {
      return false;
    }
  }
  return true;
}



/**
* Determines if the method member given matches the method name given.
*/
public static 
boolean 
matches(Member member, String method_name) {
  if ( !(member instanceof Method) ) {
    return false;
  }
  Method method = (Method)member;
  return method.getName().equals(method_name);
}



/**
* Determines if the member given belongs to the class given.
*/
public static 
boolean 
matches(Member member, Class clazz) {
  Class declaring_cl = member.getDeclaringClass();

  // An exact declaring-class match accepts any member kind, fields and constructors included; past
  // this point only methods can match.
  if ( clazz == declaring_cl ) {
    return true;
  }
  if ( !(member instanceof Method) ) {
    return false;
  }

  if ( clazz.isAssignableFrom(declaring_cl) ) {
    return true;
  }

  try {
    Method method = (Method)member;
    Method superDecl = clazz.getMethod(
      method.getName()
    , method.getParameterTypes()
    );

    return superDecl.getDeclaringClass().isAssignableFrom(declaring_cl);
  }
  catch ( NoSuchMethodException nsme ) {
    return false;
  }
}



/**
 * Each marker is a distinct object, so a reference comparison tells them apart from each other and
 * from any ordinary value.
 */
public static final Object ORIGINAL_METHOD = new CallOriginalMethod();
public static final Object NO_STUB_GENERATED = new NoStubGenerated();


public static final Object GENERATE_STUB = new GenerateStub();
public static final Object VOID = new Object();

}
