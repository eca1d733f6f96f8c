/*
 * An immutable holder that pairs a Status with optional data and an optional message. It is built
 * through the success, error and loading factories, and only error sets a message.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import androidx.annotation.Nullable;

public class Resource<T> {

	public final Status status;

	@Nullable
	public final T data;

	@Nullable
	public final String message;

	public  Resource(Status status, @Nullable T data, @Nullable String message) {
		this.status = status;
		this.data = data;
		this.message = message;
	}

	public static <T> Resource<T> success(@Nullable T data) {
		return new Resource<>(Status.SUCCESS, data, null);
	}

	public static <T> Resource<T> error(String msg, @Nullable T data) {
		return new Resource<>(Status.ERROR, data, msg);
	}

	public static <T> Resource<T> loading(@Nullable T data) {
		return new Resource<>(Status.LOADING, data, null);
	}

	/**
	 * Two resources are equal when their class, status, message and data all match, with null
	 * equal only to null. hashCode combines the same three fields, so equal resources hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Resource<?> resource = (Resource<?>) o;

		if (status != resource.status) return false;
		if (message != null ? !message.equals(resource.message) : resource.message != null)
			return false;
		return data != null ? data.equals(resource.data) : resource.data == null;
	}

	@Override
	public int hashCode() {
		int result = status.hashCode();
		result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (data != null ? data.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Resource{" +
				"status=" + status +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}

	public enum Status {
		SUCCESS, ERROR, LOADING
	}
}
