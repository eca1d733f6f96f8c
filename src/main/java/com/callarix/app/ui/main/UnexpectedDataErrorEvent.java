package com.callarix.app.ui.main;

/**
 * An event posted when data a screen depends on, such as the current booking, is missing.
 */
public class UnexpectedDataErrorEvent
{
}
