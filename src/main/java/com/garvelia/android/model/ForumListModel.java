/*
 * Holds one forum topic's id, name, icon, forum count and city id, all kept as text, and lets
 * Android pass it between components through a Parcel. writeToParcel and readFromParcel must visit
 * the five fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.garvelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumListModel implements Parcelable
{
	private String topic_id;
	private String topic_name;
	private String topic_icon;
	private String forum_count;
	private String city_id;

	public ForumListModel()
	{
	}

	/**
	 * Used by CREATOR to rebuild an instance, reading the fields in the order writeToParcel wrote
	 * them.
	 */
	public ForumListModel(Parcel in)
	{
		this.readFromParcel(in);
	}

	public ForumListModel(String topic_id, String topic_name, String topic_icon, String forum_count, String city_id)
	{
		super();
		this.topic_id = topic_id;
		this.topic_name = topic_name;
		this.topic_icon = topic_icon;
		this.forum_count = forum_count;
		// setCity_id only assigns, so this has the same effect as the direct assignments above.
		this.setCity_id(city_id);
	}

	public String getTopic_id()
	{
		return topic_id;
	}

	public void setTopic_id(String topic_id)
	{
		this.topic_id = topic_id;
	}

	public String getTopic_name()
	{
		return topic_name;
	}

	public void setTopic_name(String topic_name)
	{
		this.topic_name = topic_name;
	}

	public String getTopic_icon()
	{
		return topic_icon;
	}

	public void setTopic_icon(String topic_icon)
	{
		this.topic_icon = topic_icon;
	}

	public String getForum_count()
	{
		return forum_count;
	}

	public void setForum_count(String forum_count)
	{
		this.forum_count = forum_count;
	}

	public String getCity_id()
	{
		return city_id;
	}

	public void setCity_id(String city_id)
	{
		this.city_id = city_id;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(topic_id);
		dest.writeString(topic_name);
		dest.writeString(topic_icon);
		dest.writeString(forum_count);
		dest.writeString(city_id);
	}

	public void readFromParcel(Parcel in)
	{
		this.topic_id = in.readString();
		this.topic_name = in.readString();
		this.topic_icon = in.readString();
		this.forum_count = in.readString();
		this.city_id = in.readString();
	}

	/**
	 * Android finds this static field by name to recreate instances. newArray returns a
	 * ForumListModel array even though its declared type is Object[].
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public Object[] newArray(int size)
		{
			return new ForumListModel[size];
		}

		@Override
		public ForumListModel createFromParcel(Parcel in)
		{
			return new ForumListModel(in);
		}
	};
}
