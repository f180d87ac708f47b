/*
 * Holds one brand from the brand-list feed as plain strings with no checks. Fields never set stay
 * null.
 */
package com.jaltaren.model;

/**
 * One brand of the jupinpai_list feed.
 */
public class PpBean
{
	private String code;
	/**
	 * The banner, logo and small logo values are stored exactly as given; nothing here checks that
	 * they are usable image addresses.
	 */
	private String juBanner;
	private String juBrand_id;
	private String juDiscount;
	private String juLogo;
	private String juSlogo;
	private String name;

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public void setJuBanner(String juBanner)
	{
		this.juBanner = juBanner;
	}

	public String getJuBanner()
	{
		return juBanner;
	}

	public void setJuBrand_id(String juBrand_id)
	{
		this.juBrand_id = juBrand_id;
	}

	public void setJuDiscount(String juDiscount)
	{
		this.juDiscount = juDiscount;
	}

	public String getJuDiscount()
	{
		return juDiscount;
	}

	public void setJuLogo(String juLogo)
	{
		this.juLogo = juLogo;
	}

	public String getJuLogo()
	{
		return juLogo;
	}

	public void setJuSlogo(String juSlogo)
	{
		this.juSlogo = juSlogo;
	}

	public String getJuSlogo()
	{
		return juSlogo;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
