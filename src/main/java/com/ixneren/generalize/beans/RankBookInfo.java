/*
 * Plain holder for a ranked book's id and name, with public fields.
 */
package com.ixneren.generalize.beans;

public class RankBookInfo {
	public String bookId;
	public String name;
}
