/*
 * Holds one student's review: name, text, level, user ID, image and creation time. Values are set
 * through accessors with no validation. Unlike CancelStudent or Recommend it is not Serializable,
 * so it cannot be put into an Intent extra as a Serializable.
 */
package com.example.mode;

/**
 * 学员评价
 */
public class Comment {

	private String commentname;
	private String content;
	/**
	 * commentLevel is an int rating whose range is not checked here.
	 */
	private int commentLevel;
	private int userID;
	private String userImage;
	private String createTime;

	public String getCommentname() {
		return commentname;
	}

	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
