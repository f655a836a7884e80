package com.zenlanor.download;

/**
 * 一条下载记录（对应下载表的一行）
 */
public class DownloadFile {
	/**
	 * State values as DownloadManager writes them: PREPARE when a task starts, DOWNLOADING at each
	 * progress save, INTERRUPT on stop or error, FINISH on success, CANCEL on cancel.
	 */
	public static final int STATE_PREPARE = 1;
	public static final int STATE_DOWNLOADING = 3;
	public static final int STATE_INTERRUPT = 4;
	public static final int STATE_FINISH = 5;
	public static final int STATE_CANCEL = 6;

	private long id;
	private String key;
	private String resUrl;
	private String filePath;
	private String fileName;
	/**
	 * Bytes; 0 or less means unknown. Replaced by the server's Content-Length when one is sent,
	 * and set to haveRead when the download finishes.
	 */
	private long fileSize;
	/**
	 * Bytes written so far. Reset to 0 each time a task starts, because every run rewrites the
	 * file from the beginning.
	 */
	private long haveRead;
	private String mimeType;
	private int state;
	private int classId;
	/**
	 * 1 marks a soft-deleted record. DownloadManager skips such rows when filling its cache, and
	 * clears the flag when the same key is downloaded again.
	 */
	private int isDelete;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	private String ext5;
	private String ext6;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getHaveRead() {
		return haveRead;
	}

	public void setHaveRead(long haveRead) {
		this.haveRead = haveRead;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public String getExt6() {
		return ext6;
	}

	public void setExt6(String ext6) {
		this.ext6 = ext6;
	}
}
