package com.alberia.coms.message;

import com.alberia.db.item.Priority;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains schedule metadata
 */
public class ScheduleMessage extends Message2
{
	public boolean active;
	/**
	 * start and end have no default and begin null.
	 */
	public Priority start;
	public Priority end;
	/**
	 * Each row is its own list of strings; rows and labels start empty.
	 */
	public List<List<String>> rows = new LinkedList<List<String>>();
	public List<String> labels = new LinkedList<String>();
}
