/*
 * Holds one item of a brand sale as plain strings, stored and returned unchanged with no parsing
 * or checks. A field whose setter was never called stays null.
 */
package com.jaltaren.model;

/**
 * One item of a brand, from the jupinpai_data feed.
 */
public class PinPaiBean
{
	private String title;
	private String pic_path;
	/**
	 * Two separate price strings. Nothing here computes either one from the other or from
	 * discount.
	 */
	private String price_with_rate;
	private String price;
	private String item_id;
	private String discount;
	private String item_url;
	/**
	 * Start and end are each stored as a separate time string and date string, and this class
	 * never combines or compares them.
	 */
	private String start_time;
	private String start_date;
	private String end_time;
	private String end_date;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setPic_path(String pic_path)
	{
		this.pic_path = pic_path;
	}

	public String getPic_path()
	{
		return pic_path;
	}

	public void setPrice_with_rate(String price_with_rate)
	{
		this.price_with_rate = price_with_rate;
	}

	public String getPrice_with_rate()
	{
		return price_with_rate;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPrice()
	{
		return price;
	}

	public void setItem_id(String item_id)
	{
		this.item_id = item_id;
	}

	public String getItem_id()
	{
		return item_id;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setItem_url(String item_url)
	{
		this.item_url = item_url;
	}

	public void setStart_time(String start_time)
	{
		this.start_time = start_time;
	}

	public void setStart_date(String start_date)
	{
		this.start_date = start_date;
	}

	public void setEnd_time(String end_time)
	{
		this.end_time = end_time;
	}

	public void setEnd_date(String end_date)
	{
		this.end_date = end_date;
	}
}
