/*
 * Serializable holder for one service record: its rating (stars, reason, text), an avatar URL,
 * customer and order identifiers, order type and state, service times, a diamond count and an
 * unread-message count. Every accessor just stores or returns its field. Dates, times, state and
 * type are all kept as Strings, so no parsing or format check happens here. Every field is a
 * primitive or a String, which keeps the whole object usable by Java serialization without extra
 * handling.
 */
package com.ixdenex.tourtalkb.model;

import java.io.Serializable;

public class ServiceModel implements Serializable {
	/**
	 * Stored as given, with no range check on the star count.
	 */
	private int star;// 评论星星
	private String reason;// 评论原因
	private String estimate;// 评论
	private String head_url;// 头像
	private String create_date;// 服务时间
	/**
	 * A plain int that defaults to 0 until set.
	 */
	private int diamond;// 钻石
	private String state;// 服务状态
	private String customer_id;// 用户id
	private String order_id;// 订单id
	private String type;// 订单类型
	private String order_no;// 订单编号
	private String start_time;// 开始时间
	private String end_time;// 结束时间

	/**
	 * Defaults to 0 when never set, so a record built without it reads as having no unread
	 * messages.
	 */
	private int unread_count;//未读消息数

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getStar() {
		return star;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public String getEstimate() {
		return estimate;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCreate_date() {
		return create_date;
	}
	

	
	

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_no() {
		return order_no;
	}


	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
}
