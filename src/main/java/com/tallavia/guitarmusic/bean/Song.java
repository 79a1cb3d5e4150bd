/*
 * Song record with its name, dates, type code, singer and singer id, a list of song types, and
 * image and video file records beside their ids. It extends LogicDeleteEntity and is Serializable.
 * Two helpers derive image locations from imageFile: getImageUrl joins the server address from
 * Constants, "/resource/" and the file's path. getImageSavePath joins MainActivity.rootDir,
 * "/images/" and the file's name. Both need imageFile to be set.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.MainActivity;
import com.tallavia.guitarmusic.utils.Constants;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Song extends LogicDeleteEntity implements Serializable {

	private static final long serialVersionUID = 4879520553425198346L;
	private String name;
	private Date createDate;
	private Date updateDate;
	private Long imgId;
	private Long videoId;
	private Short type;
	private Singer singer;
	private Long singerId;
	private List<SongType> types;
	private XlFile imageFile;
	private XlFile videoFile;
	/**
	 * Boxed, so it is null until set, and getIsNewhand returns that null as it is.
	 */
	private Boolean isNewhand;

	// 图片地址
	public String getImageUrl() {
		// Needs imageFile to be set; the image path is appended to the server's resource base.
		return Constants.getServer() + "/resource/" + imageFile.getPath();
	}

	// 图片保存路径
	public String getImageSavePath() {
		// Only the file name is used, so two images with the same name under different server
		// paths map to one local file.
		return MainActivity.rootDir + "/images/" + imageFile.getName();
	}

	public List<SongType> getTypes() {
		return types;
	}

	public void setTypes(List<SongType> types) {
		this.types = types;
	}

	public Singer getSinger() {
		return singer;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public XlFile getImageFile() {
		return imageFile;
	}

	public void setImageFile(XlFile imageFile) {
		this.imageFile = imageFile;
	}

	public XlFile getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(XlFile videoFile) {
		this.videoFile = videoFile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getImgId() {
		return imgId;
	}

	public void setImgId(Long imgId) {
		this.imgId = imgId;
	}

	public Long getVideoId() {
		return videoId;
	}

	public void setVideoId(Long videoId) {
		this.videoId = videoId;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getSingerId() {
		return singerId;
	}

	public void setSingerId(Long singerId) {
		this.singerId = singerId;
	}

	public Boolean getIsNewhand() {
		return isNewhand;
	}

	public void setIsNewhand(Boolean isNewhand) {
		this.isNewhand = isNewhand;
	}

}
