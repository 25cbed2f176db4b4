/*
 * Stand-in for the web framework's SortCriterion (not served by any registry): the field a list
 * is sorted by, and its order ("asc" or "desc").
 */
package org.autumn.framework.model.sort;

public class SortCriterion {

	private String field = "";

	private String order;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
