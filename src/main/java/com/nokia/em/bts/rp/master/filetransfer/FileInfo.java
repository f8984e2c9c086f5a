package com.nokia.em.bts.rp.master.filetransfer;

/**
 * Contains the id and checksum of a file.
 */
public class FileInfo {
	/** File id. */
	private String myFileId;

	/** Checksum value of the file received. */
	private int myChecksum;

	/**
	 * Creates file information with the given id and checksum.
	 * @param fileId Name of the file.
	 * @param checkSum Checksum value of the file.
	 */
	public FileInfo(final String fileId, final int checkSum) {
		// Values are stored without checks; the id may be null and any checksum is accepted.
		myFileId = fileId;
		myChecksum = checkSum;
	}

	/**
	 * Returns fileId of the specified file.
	 * @return file id.
	 */
	public String getFileId() {
		return myFileId;
	}

	/**
	 * Sets fileId of the specified file.
	 * @param fileId file id.
	 */
	public void setFileId(final String fileId) {
		myFileId = fileId;
	}

    /**
     * Returns checksum of the file.
     * @return checksum.
     */
    public int getChecksum() {
        return myChecksum;
    }
    
    /**
     * Sets checksum of the file.
     * @param checkSum checksum.
     */
    public void setChecksum(final int checkSum) {
        myChecksum = checkSum;
    }

}
