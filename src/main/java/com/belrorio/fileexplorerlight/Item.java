package com.belrorio.fileexplorerlight;

import java.io.File;

/**
 * One row of a file list: the file itself and what its row shows.
 */
public class Item
{
	private String name, path, type, title, text, extra, date, itemDescription, customStyle, reference;
	private File file;
	private int index, imageResource, extraImageResource, buttonResource, color, groupBackground;
	private boolean selected, hidden, read, link;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	/**
	 * @return The directory the item was listed in.
	 */
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @return "FILE" or "DIRECTORY " (with its trailing space).
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getExtra()
	{
		return extra;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	/**
	 * @return The text that the search filter matches.
	 */
	public String getItemDescription()
	{
		return itemDescription;
	}

	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}

	public void setCustomStyle(String customStyle)
	{
		this.customStyle = customStyle;
	}

	public String getReference()
	{
		return reference;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isRead()
	{
		return read;
	}

	public boolean isLink()
	{
		return link;
	}

	public int getImageResource()
	{
		return imageResource;
	}

	public void setImageResource(int imageResource)
	{
		this.imageResource = imageResource;
	}

	public int getExtraImageResource()
	{
		return extraImageResource;
	}

	public void setExtraImageResource(int extraImageResource)
	{
		this.extraImageResource = extraImageResource;
	}

	/**
	 * @return The drawable of the row button for the item's type, kept while the item is selected.
	 */
	public int getButtonResource()
	{
		return buttonResource;
	}

	public void setButtonResource(int buttonResource)
	{
		this.buttonResource = buttonResource;
	}

	/**
	 * @return The drawable the row button shows now.
	 */
	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public int getGroupBackground()
	{
		return groupBackground;
	}

	public void setGroupBackground(int groupBackground)
	{
		this.groupBackground = groupBackground;
	}
}
