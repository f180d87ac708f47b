package com.jaltaren.menu;

/**
 * One icon of a SatelliteMenu; id is what the menu reports when the icon is tapped.
 */
public class SatelliteMenuItem
{
	private int id;
	private int imgResourceId;
	private String name;

	public SatelliteMenuItem(int id, int imgResourceId, String name)
	{
		this.id = id;
		this.imgResourceId = imgResourceId;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public int getImgResourceId()
	{
		return imgResourceId;
	}

	public String getName()
	{
		return name;
	}
}
