/*
 * One page of service records together with its paging counters and a PageIndexModel. The setters
 * store values as given. The counters are not derived from the list or checked against its size,
 * so countRecord, currentPage and the rest only hold whatever the filler supplied.
 */
package com.ixdenex.tourtalkb.model;

import java.util.List;

public class ServiceRootModel {
	private int countPage;
	private int countRecord;
	private int currentPage;
	/**
	 * The list reference is kept and returned as is, so changes through getList() affect this
	 * object.
	 */
	private List<ServiceModel> list;
	private int onePageCount;
	private int startIndex;
	private PageIndexModel pageIndex;
	
	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}

	public int getCountPage() {
		return countPage;
	}

	public void setCountRecord(int countRecord) {
		this.countRecord = countRecord;
	}

	public int getCountRecord() {
		return countRecord;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setList(List<ServiceModel> list) {
		this.list = list;
	}

	public List<ServiceModel> getList() {
		return list;
	}

	public void setOnePageCount(int onePageCount) {
		this.onePageCount = onePageCount;
	}

	public int getOnePageCount() {
		return onePageCount;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setPageIndex(PageIndexModel pageIndex) {
		this.pageIndex = pageIndex;
	}

	public PageIndexModel getPageIndex() {
		return pageIndex;
	}

}
