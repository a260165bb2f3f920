/*
 * Describes one file for upload: its local path, its remote path and whether it is already
 * uploaded. Equality covers all three fields, so instances can be compared inside ChapterParam's
 * image list.
 */
package com.evvilio.network.param;

public class OSSUploadFileInfo {
    public String localPath; /// 本地文件路径
    public String remotePath; /// 文件在OSS上的路径
    public boolean isAlreadyUploaded; /// 是否已经上传到OSS

    public OSSUploadFileInfo() {
    }

    /**
     * Leaves localPath null, so this instance is unequal to any one that has a local path set.
     */
    public OSSUploadFileInfo(String remotePath, boolean isAlreadyUploaded) {
        this.remotePath = remotePath;
        this.isAlreadyUploaded = isAlreadyUploaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OSSUploadFileInfo that = (OSSUploadFileInfo) o;

        if (isAlreadyUploaded != that.isAlreadyUploaded) return false;
        if (localPath != null ? !localPath.equals(that.localPath) : that.localPath != null)
            return false;
        return remotePath != null ? remotePath.equals(that.remotePath) : that.remotePath == null;

    }

    @Override
    public int hashCode() {
        int result = localPath != null ? localPath.hashCode() : 0;
        result = 31 * result + (remotePath != null ? remotePath.hashCode() : 0);
        // The flag adds 1 or 0, which matches equals, where it is the first field checked.
        result = 31 * result + (isAlreadyUploaded ? 1 : 0);
        return result;
    }
}
