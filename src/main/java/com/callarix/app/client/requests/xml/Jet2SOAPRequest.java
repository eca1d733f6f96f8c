/*
 * Shared base for these requests. serializeBody wraps each subclass's serializeAction output in an
 * element named after the action, with the given namespace as its default. For example,
 * GetMealTypes with namespace ns gives <GetMealTypes xmlns="ns">…</GetMealTypes>.
 */
package com.callarix.app.client.requests.xml;

public abstract class Jet2SOAPRequest extends SOAPRequest {
	private final String action;
	private final String namespace;

	public Jet2SOAPRequest(String namespace, String action) {
		super();
		this.action = action;
		this.namespace = namespace;
	}

	@Override
	protected String serializeBody() {
		return "<" + action + " xmlns=\"" + namespace + "\">" +
				serializeAction() + "</" + action + ">";
	}

	public abstract String getAction();
	protected abstract String serializeAction();
}
