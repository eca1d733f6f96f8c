/*
 * Link in a chain of fields whose error animations are staggered by DELAY_INTERVAL milliseconds
 * per step.
 */
package com.callarix.app.ui.widget;

public interface FormFieldErrorAnimationChain {

	public static final long DELAY_INTERVAL = 125;
	
	public void fireError(int delay); 
	
	public FormFieldErrorAnimationChain setNextErrorChainField(FormFieldErrorAnimationChain field);
}
