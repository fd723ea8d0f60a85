/*
 * JUnit suite runner that runs the public member classes of the annotated class, leaving out
 * abstract ones, interfaces included, so the builder is given only concrete classes.
 */
package testing.suite;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.Suite;
import org.junit.runners.model.RunnerBuilder;

public class NestedClassSuite extends Suite {

  private static Class<?>[] filterConcreteClasses(Class<?>[] classes) {
    List<Class<?>> concreteClasses = new ArrayList<>(classes.length);
    for (Class<?> klass : classes){
      if(!Modifier.isAbstract(klass.getModifiers())){
        concreteClasses.add(klass);
      }
    }
    Class<?>[] result = new Class<?>[concreteClasses.size()];
    // Because the array is sized exactly, toArray fills it and returns it directly.
    return concreteClasses.toArray(result);
  }

  public NestedClassSuite(Class<?> klass,
      RunnerBuilder builder)
      throws Throwable {
    super(builder, klass , filterConcreteClasses(klass.getClasses()));
  }
}
