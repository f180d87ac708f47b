/*
 * Holds one deal parsed from a feed. Every value is kept as a string exactly as received,
 * including prices, discount and counts, except the picture's height and width, which are ints.
 * The accessors only store and return values. They do no parsing or checks, so a field that was
 * never set stays null, or 0 for the sizes.
 */
package com.jaltaren.model;

/**
 * One deal of the home, preview and brand-page lists.
 */
public class HomeGoodsBean
{
	/**
	 * The item id. A compare button passes it to OnClickBiListener, and MainActivity appends it to
	 * the item-page prefix.
	 */
	private String num_iid;
	private String title;
	private String pic_url;
	/**
	 * Both prices are text. Any currency prefix is added by the screen that shows them, as
	 * GoodsDetailActivity does.
	 */
	private String origin_price;
	private String now_price;
	private String url;
	private String discount;
	private String soldQuantity;
	private String currentQuantity;
	private String total_love_number;
	private int imgheight;
	private int imgwidth;

	public void setNum_iid(String num_iid)
	{
		this.num_iid = num_iid;
	}

	public String getNum_iid()
	{
		return num_iid;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setPic_url(String pic_url)
	{
		this.pic_url = pic_url;
	}

	public String getPic_url()
	{
		return pic_url;
	}

	public void setOrigin_price(String origin_price)
	{
		this.origin_price = origin_price;
	}

	public String getOrigin_price()
	{
		return origin_price;
	}

	public void setNow_price(String now_price)
	{
		this.now_price = now_price;
	}

	public String getNow_price()
	{
		return now_price;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setSoldQuantity(String soldQuantity)
	{
		this.soldQuantity = soldQuantity;
	}

	public void setCurrentQuantity(String currentQuantity)
	{
		this.currentQuantity = currentQuantity;
	}

	public void setTotal_love_number(String total_love_number)
	{
		this.total_love_number = total_love_number;
	}

	public void setImgheight(int imgheight)
	{
		this.imgheight = imgheight;
	}

	public void setImgwidth(int imgwidth)
	{
		this.imgwidth = imgwidth;
	}
}
