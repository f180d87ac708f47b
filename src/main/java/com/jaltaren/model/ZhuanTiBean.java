/*
 * Holds one topic from the topics feed as plain strings, unchanged and unchecked. A field whose
 * setter was never called stays null.
 */
package com.jaltaren.model;

/**
 * One topic of the zhuanti feed.
 */
public class ZhuanTiBean
{
	private String title;
	/**
	 * open, showtime and pic_s_type are kept as raw text; no flag, time or type is parsed from
	 * them here.
	 */
	private String open;
	private String pic_s_url;
	private String showtime;
	private String des;
	private String addtime;
	private String pic_s_type;
	/**
	 * The detail address and the detail content are independent fields, so either can be set
	 * without the other.
	 */
	private String detail_url;
	private String detail_content;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setOpen(String open)
	{
		this.open = open;
	}

	public void setPic_s_url(String pic_s_url)
	{
		this.pic_s_url = pic_s_url;
	}

	public String getPic_s_url()
	{
		return pic_s_url;
	}

	public void setShowtime(String showtime)
	{
		this.showtime = showtime;
	}

	public void setDes(String des)
	{
		this.des = des;
	}

	public String getDes()
	{
		return des;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public String getAddtime()
	{
		return addtime;
	}

	public void setPic_s_type(String pic_s_type)
	{
		this.pic_s_type = pic_s_type;
	}

	public void setDetail_url(String detail_url)
	{
		this.detail_url = detail_url;
	}

	public String getDetail_url()
	{
		return detail_url;
	}

	public void setDetail_content(String detail_content)
	{
		this.detail_content = detail_content;
	}
}
