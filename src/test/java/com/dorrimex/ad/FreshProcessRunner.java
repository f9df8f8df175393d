package com.dorrimex.ad;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

// Runs each test in a class loader of its own, as each launch of the game is a new process: the
// singletons, flags and timers of the code under test would otherwise carry over between tests.
public class FreshProcessRunner extends RobolectricTestRunner
{
	public FreshProcessRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedClass(method.getName()).build();
	}
}
