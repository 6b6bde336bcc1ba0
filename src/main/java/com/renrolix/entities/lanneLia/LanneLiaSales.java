/*
 * Gson model for a JSON body whose "order" key holds the list of order records.
 */
package com.renrolix.entities.lanneLia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanneLiaSales {

	@SerializedName("order")
	private List<OrderItemBK> order;

	public void setOrder(List<OrderItemBK> order){
		this.order = order;
	}

	public List<OrderItemBK> getOrder(){
		return order;
	}
}
