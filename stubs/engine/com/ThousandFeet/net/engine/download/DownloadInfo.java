// Stand-in for the outside download engine library com.ThousandFeet.net.engine, which no registry serves:
// a small working replacement. DownloadInfo describes one download task.
package com.ThousandFeet.net.engine.download;

public class DownloadInfo {
	public int mId;
	public String mUrl;
	public String mFileName;
	public String mName;
	public String mDestination;
	public long mCurrentSize;
	public long mTotalSize;

	@Override
	public String toString() {
		return "DownloadInfo[" + mId + "," + mName + "," + mUrl + " -> " + mDestination + mFileName + ","
				+ mCurrentSize + "/" + mTotalSize + "]";
	}
}
