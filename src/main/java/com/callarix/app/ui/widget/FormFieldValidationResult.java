/*
 * Result of validating a field: a state constant and an optional message, with the state
 * defaulting to not checked.
 */
package com.callarix.app.ui.widget;

public class FormFieldValidationResult {
	
	public int resultState = 0;
	public String errorMessage;
	
	public static final int VALIDATION_NOT_CHECKED = 0; 
	public static final int VALIDATION_OK = 1;
	public static final int VALIDATION_FAILED = 2;
	public static final int FIELD_FOCUSSED = 3;
}
