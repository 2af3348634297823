// Stand-in for WiEngine's TargetSelector (the engine is native code and is not rebuilt here): a
// public no-argument method of a target, called by name.
package com.wiyun.engine.utils;

public class TargetSelector {
	private final Object mTarget;
	private final String mName;

	public TargetSelector(Object target, String name, Object[] arguments) {
		mTarget = target;
		mName = name;
	}

	public Object getTarget() {
		return mTarget;
	}

	public void invoke() {
		try {
			mTarget.getClass().getMethod(mName).invoke(mTarget);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(mName, e);
		}
	}
}
