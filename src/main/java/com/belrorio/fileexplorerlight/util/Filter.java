package com.belrorio.fileexplorerlight.util;

/**
 * One search rule: the item field it reads, the criteria of Globals.validate it applies and the
 * value it looks for.
 */
public class Filter
{
	private String fieldName, value;
	private int criteria;
	private boolean defined;

	public Filter(String fieldName, int criteria, boolean defined, String value)
	{
		this.fieldName = fieldName;
		this.criteria = criteria;
		this.defined = defined;
		this.value = value;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public int getCriteria()
	{
		return criteria;
	}

	public boolean isDefined()
	{
		return defined;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
