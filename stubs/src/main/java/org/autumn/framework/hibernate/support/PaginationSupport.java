/*
 * Stand-in for the web framework's PaginationSupport (not served by any registry): a page of a
 * list, given by its start index and size, with the sorter and the total count of rows.
 */
package org.autumn.framework.hibernate.support;

import org.autumn.framework.model.sort.SortCriterion;

public class PaginationSupport {

	private final boolean countTotal;

	private SortCriterion sorter;

	private int pageSize = 20;

	private int startIndex;

	private int totalCount;

	/** @param countTotal whether a paged query also counts all its rows */
	public PaginationSupport(boolean countTotal) {
		this.countTotal = countTotal;
	}

	public boolean isCountTotal() {
		return countTotal;
	}

	public SortCriterion getSorter() {
		return sorter;
	}

	public void setSorter(SortCriterion sorter) {
		this.sorter = sorter;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
