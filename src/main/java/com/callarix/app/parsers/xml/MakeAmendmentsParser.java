package com.callarix.app.parsers.xml;

/**
 * SAX parser for a MakeAmendments response: only its Success flag and Error block matter.
 */
public class MakeAmendmentsParser extends Jet2SOAPParser {
}
